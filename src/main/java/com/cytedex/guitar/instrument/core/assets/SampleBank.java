package com.cytedex.guitar.instrument.core.assets;

import com.badlogic.gdx.audio.Sound;
import com.cytedex.guitar.GuitarGame;

public class SampleBank {
    public SampleGroup[] groups;

    public Sample sampleFor(int group, int base, int fret) {
        // Base -1 returns null when sound is disabled, else samples[fret].
        if (base == -1) {
            return GuitarGame.options.dontPlayMuttedStrings ? null : groups[group].samples[0 + fret];
        } else {
            // Clamped to the last sample. For example, 10 samples, base 7 and fret 5 give index 9
            // rather than 12.
            return groups[group].samples[Math.min(groups[group].samples.length - 1, base + fret)];
        }
    }

    public static class SampleGroup {
        public Sample[] samples;
    }

    public static class Sample {
        public Sound sound;
        public float volume;

        public Sample(Sound sound, float volume) {
            this.sound = sound;
            this.volume = volume;
        }
    }
}
