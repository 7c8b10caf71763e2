package com.cytedex.guitar.ui.drag;

import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.fretboard.FretboardTable;

/**
 * Drag listener whose values are read from an array of frets.
 */
public class ArrayDragListener extends AbstractDragListener {
    private Frets counts;

    public ArrayDragListener(FretboardTable board, int index) {
        this(board, new Frets(GuitarGame.track.definition.stringCount), index);
    }
    
    public ArrayDragListener(FretboardTable board, Frets counts, int index) {
        this(board, counts, index, null);
    }
    
    public ArrayDragListener(FretboardTable board, int index, DragCallback callback) {
        this(board, new Frets(GuitarGame.track.definition.stringCount), index, callback);
    }
    
    public ArrayDragListener(FretboardTable board, Frets counts, int index, DragCallback callback) {
        super(board, index, false, callback);
        this.counts = counts;
    }

    @Override
    public float getValueAt(float x, float y, int pointer) {
        return counts.frets[board.fretIndexAt(x)];
    }

    /** Gets the frets read by this listener. */
    public Frets getCounts() {
        return counts;
    }
    
    @Override
    protected float getBaseValue(int initialValue) {
        return 0f;
    }
}
