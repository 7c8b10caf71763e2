/*
 * Lists the supported UI languages, each with a short code that names its bundle file and a
 * display name returned by toString.
 */
package com.cytedex.guitar.core;

public enum Language {

    English("en", "English"),
    Spanish("es", "Español"),
    Portuguese("pt", "Português"),
    Chinese("cn", "Chinese 中文");

    public final String code;
    public final String displayName;

    private Language(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    /**
     * Any other code, including "en", maps to English. A null code throws NullPointerException.
     */
    public static Language fromCode(String code) {
        if (code.equals("es"))
            return Language.Spanish;
        if (code.equals("pt"))
            return Language.Portuguese;
        if (code.equals("cn"))
            return Language.Chinese;
        return Language.English;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
