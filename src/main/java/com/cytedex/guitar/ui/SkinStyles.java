/*
 * Picks the skin style name for each kind of widget, returning a unicode-prefixed variant when the
 * chosen language is Chinese. The language is read on every call, so a language change applies to
 * widgets built after it.
 */
package com.cytedex.guitar.ui;

import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.core.Language;

public class SkinStyles {
    public static String defaultStyle() {
        return resolveDefaultStyle();
    }

    public static String smallStyle() {
        return resolveSmallStyle();
    }

    public static String buttonStyle() {
        return isChineseLocale() ? "unicode" : "default";
    }

    public static String labelStyle() {
        return isChineseLocale() ? "unicode" : "default";
    }

    public static String textStyle() {
        return isChineseLocale() ? "unicode" : "default";
    }

    public static String dialogStyle() {
        return isChineseLocale() ? "unicode-dialog" : "dialog";
    }

    public static String contextDialogStyle() {
        return isChineseLocale() ? "unicode-context-dialog" : "context-dialog";
    }

    public static String windowStyle() {
        return isChineseLocale() ? "unicode" : "default";
    }

    public static String toggleModesStyle() {
        return isChineseLocale() ? "unicode-toggle-modes" : "toggle-modes";
    }

    public static String toggleNotesStyle() {
        return isChineseLocale() ? "unicode-toggle-notes" : "toggle-notes";
    }

    public static String chordStyle() {
        return isChineseLocale() ? "unicode-chord" : "chord";
    }

    private static String resolveDefaultStyle() {
        return isChineseLocale() ? "unicode" : "default";
    }

    private static String resolveSmallStyle() {
        // Outside Chinese this gives "small", but in Chinese it gives the same "unicode" style as
        // the default.
        return isChineseLocale() ? "unicode" : "small";
    }

    private static boolean isChineseLocale() {
        // language is the receiver of equals, so it must be non-null when any style is requested.
        return GuitarGame.options.language.equals(Language.Chinese.code);
    }
}
