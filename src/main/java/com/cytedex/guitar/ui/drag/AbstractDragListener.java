/*
 * Turns touch presses and drags on a fretboard into per-string note previews and pitch bends,
 * while subclasses decide how a touch position maps to a fret value. touchDown forgets the
 * pointer's last string and then calls touchDragged, so a press acts as the first drag step.
 * touchDragged remembers, per pointer, the string last touched and the value it started at.
 * Reaching a new string plays a note and fires callbacks; moving within the same string only bends
 * the pitch when snapping is on. touchUp schedules the sound on the string under the finger to
 * stop.
 */
package com.cytedex.guitar.ui.drag;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.fretboard.FretboardTable;
import com.cytedex.guitar.util.InstrumentUtil;

/**
 * Base InputListener for drag input on fret fields.
 */
public abstract class AbstractDragListener extends InputListener {
    /**
     * The string each pointer last touched, indexed by pointer, so pointer numbers must stay below
     * 20; -1 means none and forces the next drag onto the new-string branch.
     */
    protected int[] lastValues = new int[] {-1, -1, -1, -1,
                                            -1, -1, -1, -1,
                                            -1, -1, -1, -1,
                                            -1, -1, -1, -1,
                                            -1, -1, -1, -1};
    
    /**
     * The floored value each pointer had when it reached its current string; computeOffset
     * measures bends from it.
     */
    protected int[] startValues = new int[] {0, 0, 0, 0,
                                             0, 0, 0, 0,
                                             0, 0, 0, 0,
                                             0, 0, 0, 0,
                                             0, 0, 0, 0};
    

    public final FretboardTable board;
    public int index;
    protected boolean snapEnabled;
    protected DragCallback callback;
    
    public AbstractDragListener(FretboardTable board, int index, boolean isFrets, DragCallback callback) {
        this.board = board;
        this.index = index;
        // Snapping, meaning pitch bending within a string, needs both the slides option and a fret
        // field. It is fixed at construction, so later option changes don't reach existing
        // listeners.
        this.snapEnabled = GuitarGame.options.slides && isFrets;
        this.callback = callback;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Clearing the last string makes touchDragged take the new-string branch even if the
        // finger lands on the string it last left, so every press sounds.
        lastValues[pointer] = -1;

        // Treat the press as the start of a drag.
        touchDragged(event, x, y, pointer);
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
    	int string = board.stringIndexAt(x);
        // Flooring turns a continuous position into a whole value, e.g. 3.7 becomes 3.
        int value = MathUtils.floor(getValueAt(x, y, pointer));

        // Same string as the last event: no new note, only an optional bend.
        if (lastValues[pointer] == string) {
            if (snapEnabled)   {
                float offset = computeOffset(x, y, pointer, startValues[pointer]);
                GuitarGame.track.player.setPitchBend(string, snapEnabled ? offset : 0f);
                if (callback != null) callback.onTouchMove(x, y, pointer);
            }
        } else {
            lastValues[pointer] = string;
            startValues[pointer] = value;
            // The bend is cleared before the preview so the new note doesn't inherit the previous
            // string's bend.
            GuitarGame.track.player.setPitchBend(string, 0f);
            GuitarGame.track.player.previewSound(string, value, getDragScale(x, y, pointer));

            if (callback != null) callback.onCellEntered(x, y, pointer);
            if (callback != null) callback.onValueChanged(string, value, pointer);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	// The stop targets the string under the release point, which can differ from the string
    	// where the drag began.
    	GuitarGame.track.player.scheduleAutoStop(board.stringIndexAt(x));
    	if (callback != null) callback.onCellEntered(x, y, pointer);
    }

    /** Gets the value at the given coordinate. */
    public abstract float getValueAt(float x, float y, int pointer);

    /**
     * Converts the distance between the value at the given coordinate and the
     * scaled base value of the initial value into a ratio offset.
     */
    protected float computeOffset(float x, float y, int pointer, int initialValue) {
        float actual = getValueAt(x, y, pointer);
        float snapped = getBaseValue(initialValue);

        snapped /= getSnapStep();
        // Example: actual 5.0, base 8.0 and step 2.0 give snapped 4.0 and a difference of 1.0
        // semitone, which semitoneToRatio turns into a ratio; subtracting 1 gives the offset.
        return InstrumentUtil.semitoneToRatio(actual - snapped) - 1.0f;
    }

    /** Gets this field's base value for the current board. */
    protected abstract float getBaseValue(int initialValue);
    
    /** Gets the snap step for this element. */
    protected float getSnapStep() {
        return 0f;
    }
    
    /** Gets the scale passed along when a note is played. */
    public float getDragScale(float x, float y, int pointer) {
        return 1f;
    }
}
