/*
 * Four play modes, each carrying a fixed lowercase label.
 */
package com.cytedex.guitar.instrument;

public enum PlayMode {
	Chord("chord"),
	Mix("mix"),
	Solo("solo"),
	Real("real");

	public final String label;

	PlayMode(String label) {
		this.label = label;
	}
}
