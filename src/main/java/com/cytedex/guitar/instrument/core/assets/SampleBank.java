package com.cytedex.guitar.instrument.core.assets;

import com.badlogic.gdx.audio.Sound;
import com.cytedex.guitar.GuitarGame;

public class SampleBank {
    public SampleGroup[] groups;

    public Sample sampleFor(int string, int fret, int capo) {
        // A muted string (fret -1) has no sample when muted strings are silent, else it sounds open.
        if (fret == -1) {
            return GuitarGame.options.dontPlayMuttedStrings ? null : groups[string].samples[capo];
        } else {
            // Clamped to the last sample. For example, 10 samples, fret 7 and capo 5 give index 9
            // rather than 12.
            return groups[string].samples[Math.min(groups[string].samples.length - 1, fret + capo)];
        }
    }

    public static class SampleGroup {
        public Sample[] samples;
    }

    public static class Sample {
        public Sound sound;
        public float pitch;

        public Sample(Sound sound, float pitch) {
            this.sound = sound;
            this.pitch = pitch;
        }
    }
}
