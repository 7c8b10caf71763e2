/*
 * Receives chord selection and clearing from a SelectionList.
 */
package com.cytedex.guitar.screen.main.widget;

import com.cytedex.guitar.songs.Chord;

public interface SelectionListener {
	void onSelect(Chord item);

	void onClear();

}
