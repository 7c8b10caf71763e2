/*
 * Base for fret listeners that read values from touch height. Passing isFrets true lets snapping,
 * meaning pitch bending while the finger stays on a string, follow the slides option.
 */
package com.cytedex.guitar.ui.touch;

import com.cytedex.guitar.fretboard.FretboardTable;
import com.cytedex.guitar.ui.drag.AbstractDragListener;
import com.cytedex.guitar.ui.drag.DragCallback;

/**
 * Drag listener for fret fields that may snap when the option is enabled.
 */
public abstract class TouchDragListener extends AbstractDragListener {
    
    /** Creates a new touch drag listener. */
    public TouchDragListener(FretboardTable board, DragCallback callback) {
        super(board, 0, true, callback);
    }
}
