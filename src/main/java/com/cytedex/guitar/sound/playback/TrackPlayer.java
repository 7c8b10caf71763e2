/*
 * Plays one instrument track's notes, one voice per string. The arrays are indexed by string and
 * sized to the track's string count. soundMap holds each string's fret, and the sample bank turns
 * a string, fret and capo into a sample. playNote stops the earlier sound, records the note if
 * recording, plays it, resets the bend and notifies the track's listeners. updateVolumesAndPitches
 * then pushes each string's volume and pitch plus bend to its playing sound. A play id of -1 marks
 * a string stopped by stopSound.
 */
package com.cytedex.guitar.sound.playback;

import com.badlogic.gdx.utils.Timer;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.instrument.InstrumentTrack;
import com.cytedex.guitar.instrument.core.assets.SampleBank;
import com.cytedex.guitar.instrument.core.sound.recording.NoteEvent;
import com.cytedex.guitar.instrument.core.sound.recording.Recorder;

public class TrackPlayer {
    private InstrumentTrack track;

    private long[] playIds;
    private float[] volumes;
    private float[] pitches;
    private float[] pitchBends;
    private Frets soundMap, spareSoundMap;

    public Recorder recorder;
    public boolean sustain;
    public int capo;

    public TrackPlayer(InstrumentTrack track) {
        this.track = track;
        recorder = new Recorder();

        playIds = new long[track.definition.stringCount];
        volumes = new float[track.definition.stringCount];
        pitches = new float[track.definition.stringCount];
        pitchBends = new float[track.definition.stringCount];

        soundMap = new Frets(track.definition.stringCount);
        spareSoundMap = new Frets(track.definition.stringCount);
    }

    public void updateVolumesAndPitches(float delta) {
        for (int i = 0; i < playIds.length; i++) {
            SampleBank.Sample sample = track.drawables.bank.sampleFor(i, soundMap.frets[i], capo);
            if (playIds[i] != -1 && sample != null) {
                sample.sound.setVolume(playIds[i], volumes[i]);
                // The pitch sent is the sample's pitch plus the bend; for example, 1.0 and 0.05
                // give 1.05.
                sample.sound.setPitch(playIds[i], pitches[i] + pitchBends[i]);
            }
        }
    }

    public void playNote(int string, float volume) {
        SampleBank.Sample sample = track.drawables.bank.sampleFor(string, soundMap.frets[string], capo);
        if (sample == null) {
            return;
        }

        // With sustain on, earlier notes keep ringing unless onlyOneNote stops every string. With
        // sustain off, only this string's previous play id is stopped.
        if (sustain) {
            if (GuitarGame.options.onlyOneNote) {
                stopAll();
            }
        } else {
            sample.sound.stop(playIds[string]);
        }

        if (recorder.getState() == Recorder.State.Recording) {
            recorder.recordNote(string, soundMap.frets[string], volume);
        }

        volumes[string] = volume;
        pitches[string] = sample.pitch;
        playIds[string] = sample.sound.play(volume, sample.pitch, 0);
        // A new note always starts unbent.
        setPitchBend(string, 0);
        track.listeners.onNotePlayed(string, soundMap.frets[string], volume);
    }

    public void setPitchBend(int string, float amount) {
        pitchBends[string] = amount;
    }

    public void stopAll() {
        for (int i = 0; i < track.definition.stringCount; i++) {
            stopSound(i);
        }
    }

    public void stopSound(int string) {
        SampleBank.Sample sample = track.drawables.bank.sampleFor(string, soundMap.frets[string], capo);
        if (sample == null) {
            return;
        }

        // The call takes no id, so it stops every playing instance of this sample's sound, not
        // only this string's.
        sample.sound.stop();
        playIds[string] = -1;
        track.listeners.onFretChanged(string);
    }

    public void previewSound(int string, int fret, float volume) {
        // Temporarily swaps in the fret and plays it through the shared player
        int old = soundMap.frets[string];
        soundMap.frets[string] = fret;
        GuitarGame.track.player.playNote(string, volume);
        soundMap.frets[string] = old;
    }

    public Frets getSoundMap() {
        return soundMap;
    }

    public synchronized void playFromEvent(NoteEvent event) {
        // After playing, the string's fret is set to 0, not back to its earlier value. For
        // example, an event on string 2 at fret 5 leaves frets[2] at 0.
        soundMap.frets[event.string] = event.fret;
        playNote(event.string, event.volume);
        soundMap.frets[event.string] = 0;
    }

    public void scheduleAutoStop(final int i) {
        // Auto-stop applies only when both sustain and holdToPlay are on. The check runs 0.2
        // seconds later.
        if (!sustain || !GuitarGame.options.holdToPlay) return;

        // Stops the note only if it has not been replaced by a newer one meanwhile
        final long playId = playIds[i];
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (playId == playIds[i]) {
                    stopSound(i);
                }
            }
        }, 0.2f);
    }
}
