/*
 * Fretboard panel whose fret listener plays notes from touch height and bends them while the
 * finger stays on a string. Its scroll listener plays the stored frets of the string touched. Each
 * listener gets its own callback instance, but both act on the panel's shared markers array.
 * Reaching a new string fades out the pointer's old marker and then, when note colours are on,
 * places a new one; bends move the marker to follow the finger.
 */
package com.cytedex.guitar.ui.touch;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.fretboard.NoteMarker;
import com.cytedex.guitar.fretboard.ScrollableFretboard;
import com.cytedex.guitar.ui.drag.ArrayDragListener;
import com.cytedex.guitar.ui.drag.DragCallback;

public class TouchDragPanel extends ScrollableFretboard {

    private DragCallback createCallback() {
        return new DragCallback() {
            @Override
            public void onValueChanged(int string, int value, int pointer) {
            	if (GuitarGame.options.noteColors) {
            		placeMarker(string, value, pointer);
            	}
            }

            @Override
            public void onTouchMove(float x, float y, int pointer) {
	            NoteMarker marker = markers[pointer];
	            if (marker != null && marker.hasParent()) {
	                // Keeps the marker's horizontal centre and moves it only vertically, to the
	                // touch y.
	                marker.setPosition(marker.getX(Align.center), y, Align.center);
	            }
            }

            @Override
            public void onCellEntered(float x, float y, int pointer) {
	            NoteMarker marker = markers[pointer];
	            if (marker != null && marker.hasParent()) {
	            	marker.fadeOutAndRemove();
	            }
            }
        };
    }
    
    @Override
	protected InputListener createFretListener() {
    	return new TouchDragListener(this, createCallback()) {
            @Override
            protected float getSnapStep() {
                return rowHeight * GuitarGame.options.fretDistance;
            }
    
            @Override
            public float getValueAt(float x, float y, int pointer) {
                // Same mapping as in ResetDragPanel: e.g. height 600, y 150 and lastFret 12 give
                // 10.
                return ((fretTable.getHeight() - y) / fretTable.getHeight()) * lastFret + 1;
            }

            @Override
            protected float getBaseValue(int initialValue) {
                // computeOffset divides this row-centre y by the snap step before comparing it
                // with the touch value.
                return rowCenterY(initialValue);
            }
        };		
	}
	
    @Override
	protected InputListener createScrollListener() {
		// With no layout given, the listener reads a new Frets sized to the track's string count.
		return new ArrayDragListener(this, 0, createCallback());
	}
}
