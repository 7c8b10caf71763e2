/*
 * Drag listener whose value is the stored fret of the string under the touch, read from a Frets
 * layout, so the y position plays no part. Snapping is always off here, so only reaching a new
 * string has an effect. Constructors without a layout create a new Frets sized to the current
 * track's string count.
 */
package com.cytedex.guitar.ui.drag;

import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.fretboard.FretboardTable;

/**
 * Drag listener whose values are read from an array of frets.
 */
public class ArrayDragListener extends AbstractDragListener {
    private Frets layout;

    public ArrayDragListener(FretboardTable board, int index) {
        this(board, new Frets(GuitarGame.track.definition.stringCount), index);
    }
    
    public ArrayDragListener(FretboardTable board, Frets layout, int index) {
        this(board, layout, index, null);
    }
    
    public ArrayDragListener(FretboardTable board, int index, DragCallback callback) {
        this(board, new Frets(GuitarGame.track.definition.stringCount), index, callback);
    }
    
    public ArrayDragListener(FretboardTable board, Frets layout, int index, DragCallback callback) {
        super(board, index, false, callback);
        this.layout = layout;
    }

    @Override
    public float getValueAt(float x, float y, int pointer) {
        // The string index from the board must be a valid index into the layout's frets array.
        return layout.frets[board.stringIndexAt(x)];
    }

    /** Gets the frets read by this listener. */
    public Frets getLayout() {
        return layout;
    }
    
    @Override
    protected float getBaseValue(int initialValue) {
        return 0f;
    }
}
