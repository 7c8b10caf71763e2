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
        layoutFrets();
    }

    @Override
    public void onNotePlayed(int fret, int string, float velocity) {
        animateFret(fretImages[fret], fret, velocity);
    }

    @Override
    public void onFretChanged(int fret) {
        resetFret(fretImages[fret], fret);
    }

    protected abstract void initInputs();
}
