/*
 * Builds a two-string instrument in a headless app. Every sample is a proxy Sound that writes its
 * play, setPitch and no-argument stop calls into played, so the player's choices show up as text.
 * Each string has four samples carrying 1 to 4, so a logged pitch shows which sample was picked.
 * Options, track and player are rebuilt before every test, so no flag carries from one test into
 * the next.
 */
package com.cytedex.guitar.sound.playback;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.core.Settings;
import com.cytedex.guitar.instrument.InstrumentTrack;
import com.cytedex.guitar.instrument.core.assets.AtlasDrawables;
import com.cytedex.guitar.instrument.core.assets.SampleBank;
import com.cytedex.guitar.instrument.core.definition.InstrumentDefinition;
import com.cytedex.guitar.instrument.core.sound.recording.NoteEvent;
import com.cytedex.guitar.instrument.core.sound.recording.Recorder;
import com.cytedex.guitar.instrument.core.sound.recording.Recording;
import com.cytedex.guitar.instrument.core.sound.recording.RecordingListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ar.bridavan.billing.ResultCallback;

/** The sample, pitch and recorder rules that every play mode rests on, on a two-string instrument. */
public class TrackPlayerTest {
    /**
     * Synchronized because scheduled stops can land while the test is sleeping.
     */
    static final List<String> played = Collections.synchronizedList(new ArrayList<>());
    SampleBank bank;
    TrackPlayer player;

    @BeforeClass
    public static void app() {
        new HeadlessApplication(new ApplicationAdapter() {});
    }

    @Before
    public void twoStrings() {
        GuitarGame.options = new Settings();
        InstrumentDefinition definition = new InstrumentDefinition();
        definition.stringCount = 2;
        bank = new SampleBank();
        bank.groups = new SampleBank.SampleGroup[2];
        for (int s = 0; s < 2; s++) {
            int string = s;
            Sound sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (proxy, method, args) -> {
                // args[1] of play is the pitch, which shows in the log which sample was played.
                if (method.getName().equals("play")) played.add("play " + string + " " + args[1]);
                if (method.getName().equals("setPitch")) played.add("pitch " + string + " " + args[1]);
                if (method.getName().equals("stop") && args == null) played.add("stop " + string);
                // Methods that return long get 7 as a sound id; all others return null.
                return method.getReturnType() == long.class ? 7L : null;
            });
            bank.groups[s] = new SampleBank.SampleGroup();
            bank.groups[s].samples = new SampleBank.Sample[4];
            // Sample f carries 1 + f, so indices 0 to 3 log 1.0 to 4.0.
            for (int f = 0; f < 4; f++) bank.groups[s].samples[f] = new SampleBank.Sample(sound, 1 + f);
        }
        GuitarGame.track = new InstrumentTrack(definition, new AtlasDrawables(definition, null, null, bank));
        player = GuitarGame.track.player;
        // Cleared last, so building the track leaves nothing in the log.
        played.clear();
    }

    @Test
    public void theFretPlusTheCapoPicksTheSampleUpToTheLast() {
        // Fret 1 plus capo 2 picks index 3; fret 3 plus capo 2 would be 5, past the end, and stays
        // on index 3.
        assertSame(bank.groups[1].samples[3], bank.sampleFor(1, 1, 2));
        assertSame(bank.groups[1].samples[3], bank.sampleFor(1, 3, 2));
        // A muted string sounds open at the capo, unless muted strings are silent.
        assertSame(bank.groups[0].samples[2], bank.sampleFor(0, -1, 2));
        GuitarGame.options.dontPlayMuttedStrings = true;
        assertNull(bank.sampleFor(0, -1, 2));
        player.previewSound(0, -1, 1);
        assertEquals(List.of(), played);
    }

    @Test
    public void aBendAddsToTheNotesPitchUntilTheNextNote() {
        player.capo = 1;
        // Capo 1 plus fret 1 picks index 2, logged as 3.0.
        player.previewSound(1, 1, 0.5f);
        player.setPitchBend(1, 0.25f);
        // The bend of 0.25 is added at this update, giving 3.25.
        player.updateVolumesAndPitches(0);
        player.previewSound(1, 1, 0.5f);
        // The new note clears the bend, so the last pitch set is 3.0 again.
        player.updateVolumesAndPitches(0);
        assertTrue(played.contains("play 1 3.0"));
        assertTrue(played.contains("pitch 1 3.25"));
        assertEquals("pitch 1 3.0", played.get(played.size() - 1));
        assertEquals(0, player.getSoundMap().frets[1]);
    }

    @Test
    public void heldNotesStopOnlyWithSustainAndHoldToPlay() throws Exception {
        player.previewSound(0, 2, 1);
        player.scheduleAutoStop(0);
        player.sustain = true;
        player.scheduleAutoStop(0);
        // Each 400 ms sleep gives a scheduled stop time to land; the stop appears only once
        // sustain and holdToPlay are both on.
        Thread.sleep(400);
        assertFalse(played.contains("stop 0"));
        GuitarGame.options.holdToPlay = true;
        player.scheduleAutoStop(0);
        Thread.sleep(400);
        assertTrue(played.contains("stop 0"));
        // With one note at a time, every string stops before the next note.
        GuitarGame.options.onlyOneNote = true;
        played.clear();
        player.previewSound(1, 0, 1);
        assertEquals(List.of("stop 0", "stop 1", "play 1 1.0"), played);
    }

    @Test
    public void theRecorderMovesThroughItsStatesAndKeepsNoteTimes() throws Exception {
        List<Object> heard = new ArrayList<>();
        Recorder recorder = player.recorder;
        Recording[] offered = new Recording[1];
        // The listener logs states and saved takes in one list, and hands back the last saved take
        // when asked to load.
        recorder.setListener(new RecordingListener() {
            public void onStateChanged(Recorder.State state) { heard.add(state); }
            public void loadRecording(ResultCallback<Recording> callback) { callback.onResult(offered[0], null); }
            public void onRecordingSaved(Recording recording) { heard.add(recording); offered[0] = recording; }
        });
        recorder.toggleRecording();
        // Two toggles with no note between them save nothing.
        recorder.toggleRecording();
        assertTrue(recorder.isEmpty());

        recorder.toggleRecording();
        player.previewSound(0, 1, 1);
        Thread.sleep(300);
        player.previewSound(1, 3, 0.5f);
        recorder.toggleRecording();
        Recording take = offered[0];
        assertEquals(2, take.events.size);
        assertEquals(0.3f, take.events.get(1).time - take.events.get(0).time, 0.1f);
        NoteEvent second = take.events.get(1);
        assertEquals(1, second.string);
        assertEquals(3, second.fret);
        assertEquals(0.5f, second.volume, 0);

        played.clear();
        // With a take on offer, one update loads it through the listener and starts playback.
        recorder.update();
        assertEquals(Recorder.State.Playback, recorder.getState());
        Thread.sleep((long) (take.events.peek().time * 1000) + 300);
        // Frets 1 and 3 with no capo log 2.0 and 4.0; the volume is not logged.
        assertEquals(List.of("play 0 2.0", "play 1 4.0"), played);
        assertEquals(Recorder.State.Idle, recorder.getState());

        // The saved take comes before the return to Idle.
        assertEquals(List.of(Recorder.State.Idle, Recorder.State.Recording, Recorder.State.Idle, Recorder.State.Recording,
                take, Recorder.State.Idle, Recorder.State.Playback, Recorder.State.Idle), heard);
        recorder.reset();
        assertTrue(recorder.isEmpty());
    }
}
