/*
 * Checks GuitarDatabase's song, chord and playback queries against a temporary copy of the bundled
 * H2 file, so the shipped resource itself is never written. openCopy runs once before every test.
 * It copies the resource into a fresh temp directory, clears the static connection, points the
 * static url at the copy and installs a six-string track in GuitarGame. Each test inserts its own
 * rows and deletes them again, so the tests share only the copied file and the static connection,
 * which close releases after the last one.
 */
package com.cytedex.guitar.database;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Array;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.model.Chord;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.instrument.InstrumentTrack;
import com.cytedex.guitar.instrument.core.definition.InstrumentDefinition;
import com.cytedex.guitar.instrument.core.sound.recording.NoteEvent;
import com.cytedex.guitar.instrument.core.sound.recording.Recording;
import com.cytedex.guitar.songs.Song;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** The database rules on a copy of the shipped H2 file. */
public class GuitarDatabaseTest {

    @BeforeClass
    public static void openCopy() throws Exception {
        // A new directory on every run keeps a previous run's copy from being reused.
        Path dir = Files.createTempDirectory("guitardb");
        try (InputStream in = GuitarDatabaseTest.class.getResourceAsStream("/data/guitardata.mv.db")) {
            Files.copy(in, dir.resolve("guitardata.mv.db"));
        }
        GuitarDatabase.connection = null;
        // H2 adds the .mv.db suffix itself, so the URL names the copied file without it.
        GuitarDatabase.url = "jdbc:h2:" + dir.resolve("guitardata");
        InstrumentDefinition guitar = new InstrumentDefinition();
        // The Frets arrays used below hold six values, one for each of these six strings.
        guitar.stringCount = 6;
        GuitarGame.track = new InstrumentTrack(guitar, null);
    }

    @AfterClass
    public static void close() {
        // Closing and then clearing the field leaves GuitarDatabase's static state as openCopy
        // first found it.
        GuitarDatabase.closeConnection();
        GuitarDatabase.connection = null;
    }

    /**
     * Only the ids are compared because contains(id, false) tests with equals and not identity, so
     * a song read back as a new object still matches.
     */
    private static Array<String> ids(Array<Song> songs) {
        Array<String> ids = new Array<>();
        for (Song s : songs) ids.add(s.id);
        return ids;
    }

    @Test
    public void songsAreFoundByIdNameArtistAndFavourite() {
        // The apostrophes in the artist and the name must survive being stored and matched in
        // every query below.
        Song song = new Song(0, "O'Brien", "Rock 'n' Roll", 0,
                Array.with(new com.cytedex.guitar.songs.Chord(3, "", new Frets(new JSONArray("[-1,3,2,0,1,0]")))), 0, null);
        GuitarDatabase.insertSong(song);
        assertNotNull(song.id);
        assertEquals("O'Brien", GuitarDatabase.findSong(song.id).artist);
        assertEquals(song.id, GuitarDatabase.findSongByArtistAndName(0, "Rock 'n' Roll", "O'Brien").id);
        // The search matches part of the name or artist regardless of case, so "'N' RO" finds
        // "Rock 'n' Roll". With the last argument true all songs are searched; with false only
        // favourites are searched, which this song is not while fav is 0. Type 1 never lists a
        // type 0 song.
        assertTrue(ids(GuitarDatabase.searchSongs(0, "'N' RO", true)).contains(song.id, false));
        assertTrue(ids(GuitarDatabase.searchSongs(0, "o'bri", true)).contains(song.id, false));
        assertFalse(ids(GuitarDatabase.searchSongs(0, "o'bri", false)).contains(song.id, false));
        assertFalse(ids(GuitarDatabase.searchSongs(1, "o'bri", true)).contains(song.id, false));

        song.fav = 1;
        song.capo = 2;
        // The update writes fav and capo back. After it, the favourites-only search finds the
        // song, and the chord list still reads back with its one chord.
        assertTrue(GuitarDatabase.updateSong(song));
        Song back = GuitarDatabase.findSong(song.id);
        assertEquals(2, back.capo);
        assertEquals(1, back.chords.size);
        assertTrue(ids(GuitarDatabase.searchSongs(0, "o'bri", false)).contains(song.id, false));

        assertTrue(GuitarDatabase.deleteSong(song));
        assertNull(GuitarDatabase.findSong(song.id));
    }

    @Test
    public void withoutAnIdTheFirstSongOfTheInstrumentTypeIsFound() {
        // An empty id still returns a song rather than null, and that song has type 0.
        assertEquals(0, GuitarDatabase.findSong("").type);
    }

    @Test
    public void chordLayoutsUpdateTheRowTheyCameFrom() {
        Chord chord = new Chord(0, 2, "sus'4", 999, "[]");
        assertFalse(GuitarDatabase.chordExists(chord));
        GuitarDatabase.insertChord(chord);
        assertTrue(GuitarDatabase.chordExists(chord));

        Frets layout = new Frets(new JSONArray("[-1,2,4,4,5,2]"));
        // Every layout change reaches the stored row without a separate update call. Add gives two
        // layouts, replace swaps the one at index 1 for the edited layout, and remove drops index
        // 0. That leaves only [0,2,4,4,5,2] in the row.
        chord.addLayout(layout);
        chord.addLayout(new Frets(6));
        layout.frets[0] = 0;
        chord.replaceLayout(layout, 1);
        chord.removeLayout(0);
        // "US'" finds the modifier "sus'4" regardless of case, apostrophe included.
        Array<Chord> found = GuitarDatabase.queryChords(0, 2, "US'");
        assertEquals(1, found.size);
        assertEquals("[[0,2,4,4,5,2]]", found.first().layouts);

        assertTrue(GuitarDatabase.deleteChord(chord));
        // Once the row is deleted, no chord of this type and root has a modifier containing
        // "sus'".
        assertEquals(0, GuitarDatabase.queryChords(0, 2, "sus'").size);
    }

    @Test
    public void playbacksAreListedByTypeAndDeletedByName() {
        Recording take = new Recording();
        take.name = "Take 'one'";
        take.events.add(new NoteEvent(0.5f, 1, 3, 0.8f));
        GuitarDatabase.insertPlayback(take);
        assertTrue(GuitarDatabase.playbackExists(take));
        // The new take is read back as the last entry of type 0, with its quoted name and its
        // note's fret intact. Type 1 lists none.
        Recording back = GuitarDatabase.queryPlaybacks(0).peek();
        assertEquals("Take 'one'", back.name);
        assertEquals(3, back.events.first().fret);
        assertEquals(0, GuitarDatabase.queryPlaybacks(1).size);
        assertTrue(GuitarDatabase.deletePlayback(take));
        assertFalse(GuitarDatabase.playbackExists(take));
    }
}
