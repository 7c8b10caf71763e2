/*
 * Round-trips a song's chords and a recording's note events through their JSON text, and checks
 * the fret range of a layout. Each model is rebuilt from the text alone, so a field dropped from
 * the JSON shows up as a wrong value.
 */
package com.cytedex.guitar.songs;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.instrument.core.sound.recording.NoteEvent;
import com.cytedex.guitar.instrument.core.sound.recording.Recording;

import org.json.JSONArray;
import org.junit.Test;

/** JSON round trips of the stored models, and the fret range of a layout. */
public class ModelJsonTest {

    @Test
    public void songChordsSurviveTheirJson() {
        Song song = new Song(0, "a", "b", 0, Array.with(
                new Chord(3, "", new Frets(new JSONArray("[-1,3,2,0,1,0]"))),
                new Chord(0, "m", new Frets(new JSONArray("[-1,0,2,2,1,0]")))), 0, "id");
        // Serialised to a string and parsed anew, so the JSON text itself is what gets checked.
        Array<Chord> back = Chord.fromJsonArray(new JSONArray(song.chordsToJson().toString()));
        assertEquals(2, back.size);
        assertEquals("m", back.get(1).mod);
        assertEquals(0, back.get(1).note);
        assertArrayEquals(new int[] {-1, 3, 2, 0, 1, 0}, back.get(0).layout.frets);
    }

    @Test
    public void recordingEventsSurviveTheirJsonInOrder() {
        Recording take = new Recording(0, "take", "[]");
        take.events.add(new NoteEvent(0.5f, 1, 3, 0.8f));
        take.events.add(new NoteEvent(3f, 5, -1, 1f));
        Recording back = new Recording(0, "take", take.toJson().toString());
        assertEquals(2, back.events.size);
        assertEquals(-1, back.events.get(1).fret);
        assertEquals(0.8f, back.events.get(0).volume, 1e-6);
        // The duration is the last event time minus the first: 3 - 0.5 = 2.5.
        assertEquals(2.5f, back.duration(), 1e-6);
        // The label adds the duration as minutes and seconds, so 2.5 s shows as 00:02.
        assertEquals("take (00:02)", back.toString());
    }

    @Test
    public void fretRangeSkipsMutedAndOpenStrings() {
        Frets frets = new Frets(new JSONArray("[-1,0,7,5,9,0]"));
        // The -1 and 0 entries are skipped, which leaves 7, 5 and 9.
        assertEquals(5, frets.minFret());
        assertEquals(9, frets.maxFret());
        Frets open = new Frets(new JSONArray("[-1,0,0,-1]"));
        // With no fretted string, both ends are 0.
        assertEquals(0, open.minFret());
        assertEquals(0, open.maxFret());
    }
}
