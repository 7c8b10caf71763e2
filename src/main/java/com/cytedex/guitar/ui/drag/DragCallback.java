/*
 * Receives events from the drag listeners. When a pointer reaches a new string, onCellEntered
 * fires and then onValueChanged; onTouchMove fires on bends within a string, and onCellEntered
 * fires again on release.
 */
package com.cytedex.guitar.ui.drag;

public interface DragCallback {
    
    /** Invoked when the touch position has changed for a given pointer. */
    void onTouchMove(float x, float y, int pointer);
    
    /** Invoked when a field's value is changed. */
    void onValueChanged(int string, int value, int pointer);
    
    /** Invoked when a touch enters a new cell or is released. */
    void onCellEntered(float x, float y, int pointer);
}
