/*
 * Navigation targets of the top bar; Info opens a menu, not a screen.
 */
package com.cytedex.guitar.screen.main;

public enum Section {
	Songs, Chords, Store, Info, Options
}
