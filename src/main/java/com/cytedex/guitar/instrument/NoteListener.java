/*
 * Callbacks for a note sounding at a string, fret and volume, and for a string's fret changing.
 */
package com.cytedex.guitar.instrument;

public interface NoteListener {
	void onNotePlayed(int string, int fret, float volume);

	void onFretChanged(int string);
}
