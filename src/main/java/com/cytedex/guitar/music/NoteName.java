/*
 * Lists the twelve pitch classes in semitone order, starting at A. toString uses the constant's
 * ordinal as an index into one of two name tables, letter names or solfège, depending on
 * GuitarGame.options.englishNotation.
 */
package com.cytedex.guitar.music;

import com.cytedex.guitar.GuitarGame;

public enum NoteName {
    A(false, "A"), ASharp(true, "ASharp"),
    B(false, "B"),
    C(false, "C"), CSharp(true, "CSharp"),
    D(false, "D"), DSharp(true, "DSharp"),
    E(false, "E"),
    F(false, "F"), FSharp(true, "FSharp"),
    G(false, "G"), GSharp(true, "GSharp");

    /**
     * True only for the five sharp constants.
     */
    public boolean sharp;
    /**
     * ASCII label for the constant; toString does not use it.
     */
    public String label;

    NoteName(boolean isAccidental, String label) {
        this.sharp = isAccidental;
        this.label = label;
    }

    @Override
    public String toString() {
        // The englishNotation option picks letter names; otherwise solfège names are shown.
        return GuitarGame.options.englishNotation ? sharpName(ordinal()) : solfegeName(ordinal());
    }

    /**
     * Index 4 (CSharp) gives "C#". Every value outside 0..10, including negatives, falls through
     * to "G#".
     */
    public static String sharpName(int ordinal) {
        switch (ordinal) {
            case 0: return "A";
            case 1: return "A#";
            case 2: return "B";
            case 3: return "C";
            case 4: return "C#";
            case 5: return "D";
            case 6: return "D#";
            case 7: return "E";
            case 8: return "F";
            case 9: return "F#";
            case 10: return "G";
            default: return "G#";
        }
    }

    /**
     * Uses the same indexes as sharpName, so 3 gives "Do" and every unmatched value gives "Sol#".
     */
    public static String solfegeName(int ordinal) {
        switch (ordinal) {
            case 0: return "La";
            case 1: return "La#";
            case 2: return "Si";
            case 3: return "Do";
            case 4: return "Do#";
            case 5: return "Re";
            case 6: return "Re#";
            case 7: return "Mi";
            case 8: return "Fa";
            case 9: return "Fa#";
            case 10: return "Sol";
            default: return "Sol#";
        }
    }
}
