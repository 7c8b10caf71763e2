/*
 * Drag listener that writes the floored touch value into the player's sound map for the touched
 * string, instead of previewing a note, and sets that string back to zero on release. touchDragged
 * keeps the base class's per-pointer string tracking but replaces the bend reset and preview with
 * the sound-map write. touchUp first lets the base class schedule the auto-stop and then clears
 * the fret.
 */
package com.cytedex.guitar.ui.reset;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.fretboard.FretboardTable;
import com.cytedex.guitar.ui.drag.AbstractDragListener;
import com.cytedex.guitar.ui.drag.DragCallback;

/**
 * Drag listener that writes the dragged value into the fretboard's frets
 * and resets it on release.
 */
public abstract class ResetDragListener extends AbstractDragListener {
    
    /** Creates a new reset drag listener. */
    public ResetDragListener(FretboardTable board, DragCallback callback) {
        // Index 0 and isFrets false, so snapping stays off whatever the slides option says.
        super(board, 0, false, callback);
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
    	int string = board.stringIndexAt(x);
        int value = MathUtils.floor(getValueAt(x, y, pointer));

        if (lastValues[pointer] == string) {
            if (snapEnabled)   {
                GuitarGame.track.player.setPitchBend(string, snapEnabled ? computeOffset(x, y, pointer, startValues[pointer]) : 0f);
                if (callback != null) callback.onTouchMove(x, y, pointer);
            }
        } else {
            lastValues[pointer] = string;
            startValues[pointer] = value;
            // Example: reaching string 2 at value 4 sets frets[2] to 4. A listener that reads the
            // sound map, such as the scroll listener in ResetDragPanel, then plays that fret.
            GuitarGame.track.player.getSoundMap().frets[string] = value;
            if (callback != null) callback.onCellEntered(x, y, pointer);
            if (callback != null) callback.onValueChanged(string, value, pointer);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        int string = board.stringIndexAt(x);
        // Zero returns the released string's stored fret to its resting value once the touch ends.
        GuitarGame.track.player.getSoundMap().frets[string] = 0;
    }
}
