package com.cytedex.guitar.fretboard;

import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.songs.Song;

public abstract class AbstractFretboard extends FretboardTable {
    protected Song song = GuitarGame.song;

    public AbstractFretboard(boolean mirrored) {
        super(mirrored);

        // This runs before subclass field initializers. song is already set because this class's
        // initializers ran before this body.
        initInputs();
        layoutStrings();
    }

    @Override
    public void onNotePlayed(int string, int fret, float velocity) {
        shakeString(stringImages[string], string, velocity);
    }

    @Override
    public void onFretChanged(int string) {
        resetString(stringImages[string], string);
    }

    protected abstract void initInputs();
}
