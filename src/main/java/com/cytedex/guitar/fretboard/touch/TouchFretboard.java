/*
 * Builds the strum view. A track header column lets the player pick chords, and a body image
 * carries a drag listener that strums whichever chord layout is loaded. Header selections copy the
 * chosen chord's layout into that listener, or clear it.
 */
package com.cytedex.guitar.fretboard.touch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.songs.Chord;
import com.cytedex.guitar.fretboard.AbstractFretboard;
import com.cytedex.guitar.ui.drag.ArrayDragListener;
import com.cytedex.guitar.screen.main.widget.SelectionListener;
import com.cytedex.guitar.util.InstrumentUtil;

public class TouchFretboard extends AbstractFretboard {

    private ArrayDragListener strumListener;

    public TouchFretboard() {
        super(false);

        top();

        InstrumentUtil.addSeparator(this, Color.LIGHT_GRAY);
        add(new TrackHeader(song, new SelectionListener() {
            @Override
            public void onSelect(Chord chord) {
                if (GuitarGame.options.chordChangeEffect) {
                    GuitarGame.assets.playRandomFretSound();
                }
                // Loads the chosen chord's layout into the drag layout; onClear empties them.
                strumListener.getLayout().copyFrom(chord.layout);
            }

            @Override
            public void onClear() {
                strumListener.getLayout().clear();
            }
        }, getSkin())).width(GuitarGame.columnWidth);
    }

    @Override
    protected void initInputs() {
        // This runs from the AbstractFretboard constructor before this class's body, so the header
        // callbacks find strumListener already set. Giving the field an initializer would reset it
        // to null after this call.
        strumListener = new ArrayDragListener(this, song.capo) {
            @Override
            public float getDragScale(float x, float y, int pointer) {
                if (GuitarGame.options.variableStrumVolume) {
                    // Strum volume is y over half the height, clamped: with a height of 800, y =
                    // 200 gives 0.5, y = 50 gives 0.25, and anything above 400 gives 1.
                    return MathUtils.clamp(y / (TouchFretboard.this.getHeight() / 2), 0.25f, 1);
                }
                return 1;
            }
        };

        Image bodyImage = new Image(bodyDrawable);
        // The body is added before layoutStrings runs, so the string images draw above it.
        addActor(bodyImage);
        bodyImage.addListener(strumListener);
    }
}
