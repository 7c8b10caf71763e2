/*
 * Fretboard panel with two inputs. The fret listener writes the value under the touch height into
 * the player's sound map. The scroll listener previews whatever the sound map holds for the string
 * under the finger. Only the fret listener gets the callback, whose one effect is fading out the
 * pointer's note marker when the pointer reaches a new string or is released. Together, dragging
 * on the frets sets a per-string fret, and sweeping the scroll area plays those frets until a
 * release resets them to zero.
 */
package com.cytedex.guitar.ui.reset;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.fretboard.NoteMarker;
import com.cytedex.guitar.fretboard.ScrollableFretboard;
import com.cytedex.guitar.ui.drag.ArrayDragListener;
import com.cytedex.guitar.ui.drag.DragCallback;

public class ResetDragPanel extends ScrollableFretboard {

    protected DragCallback createCallback() {
        return new DragCallback() {
            @Override
            public void onTouchMove(float x, float y, int pointer) {
            }

            @Override
            public void onValueChanged(int string, int value, int pointer) {
            }
            
            @Override
            public void onCellEntered(float x, float y, int pointer) {
	            // Markers are indexed by pointer; a null or detached marker is skipped, so
	            // releasing with no marker shown does nothing.
	            NoteMarker marker = markers[pointer];
	            if (marker != null && marker.hasParent()) {
	            	marker.fadeOutAndRemove();
	            }
            }
        };
    }
    
    @Override
	protected InputListener createFretListener() {
        return new ResetDragListener(this, createCallback()) {
            @Override
            protected float getSnapStep() {
                // One snap step spans a row height scaled by the fretDistance option.
                return rowHeight * GuitarGame.options.fretDistance;
            }
    
            @Override
            public float getValueAt(float x, float y, int pointer) {
                // Measures y from the top: y at full height gives 1 and y at 0 gives lastFret + 1,
                // e.g. height 600, y 300 and lastFret 12 give 7.
                return ((fretTable.getHeight() - y) / fretTable.getHeight()) * lastFret + 1;
            }

            @Override
            protected float getBaseValue(int initialValue) {
                return rowCenterY(initialValue);
            }
        };		
	}

    @Override
	protected InputListener createScrollListener() {
		return new ArrayDragListener(this, 0, null) {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
	        	int string = board.stringIndexAt(x);
	        	// The value comes from the sound map, not the touch, so it is whatever the fret
	        	// listener last wrote for this string, or 0 after a release.
	        	int value = GuitarGame.track.player.getSoundMap().frets[string];
	        
	            // Only a change of string does anything; moving within a string neither replays
	            // nor bends.
	            if (lastValues[pointer] != string) {
	            	lastValues[pointer] = string;
	            	startValues[pointer] = value;
	            	GuitarGame.track.player.previewSound(string, value, getDragScale(x, y, pointer));
	            	if (callback != null) callback.onCellEntered(x, y, pointer);
	            	if (callback != null) callback.onValueChanged(string, value, pointer);
	            }
            }
        };
	}
}
