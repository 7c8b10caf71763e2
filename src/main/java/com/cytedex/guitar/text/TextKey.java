/*
 * Names each piece of interface text by a key string and turns it into the text of the language
 * currently set in the game options. Each call looks up the bundle for GuitarGame.options.language
 * in GuitarGame.assets.bundles, so a language change takes effect on the next call without any
 * reset. The assets and options must be loaded before any translation is asked for.
 */
package com.cytedex.guitar.text;

import com.cytedex.guitar.GuitarGame;

public enum TextKey {

    /**
     * Bundles are searched by the string argument, not the constant name, so each string here has
     * to match a key in every language file.
     */
    OK("ok"),
    PLEASE_WAIT("please-wait"),
    PLEASE_ENTER_VALUE("please-enter-value"),
    ADD_CHORD("add-chord"),
    PLEASE_SELECT_CHORD_MODIFIER("please-select-chord-modifier"),
    PLEASE_WRITE_YOUR_SUGGESTION("please-write-your-suggestion"),
    MODIFIER("modifier"),
    EDIT("edit"),
    NEXT("next"),
    WELCOME_TO("welcome-to"),
    WELCOME_TABLE_1("welcome-table-1"),
    WELCOME_TABLE_2("welcome-table-2"),
    WELCOME_TABLE_3("welcome-table-3"),
    WELCOME_TABLE_4("welcome-table-4"),
    THANKS_FOR_YOUR_OPINION("thanks-for-your-opinion"),
    PLAY("play"),
    HELP("help"),
    SEND("send"),
    OPEN_PLAYBACK("open-playback"),
    REMOVE_PLAYBACK("remove-playback"),
    CLOSE("close"),
    /**
     * The constant is START_FREET but the bundle key is start-fret; renaming either side alone
     * breaks the lookup.
     */
    START_FREET("start-fret"),
    INSTRUMENT_INFO_TYPE("instrument-info-type"),
    INSTRUMENT_INFO_STRINGS("instrument-info-strings"),
    INSTRUMENT_INFO_PRICE("instrument-info-price"),
    NEW_LAYOUT_VALUE("new-layout-value"),
    VALUE_CHORDS("value-chords"),
    MODIFIER_MESSAGE_TEXT("modifier-message-text"),
    ADD_CHORD_LAYOUT("add-chord-layout"),
    PLEASE_SELECT_CHORD_BEFORE_ADD_LAYOUT("please-select-chord-before-add-layout"),
    REMOVE_CHORD("remove-chord"),
    DELETE_CHORD_VALUE("delete-chord-value"),
    YES("yes"),
    NO("no"),
    DUPLICATED_CHORD("duplicated-chord"),
    DUPLICATED_CHORD_EXPLANATION("duplicated-chord-explanation"),
    NEW_RECORD("new-record"),
    RECORD_NAME("record-name"),
    CANCEL("cancel"),
    EXIT("exit"),
    EXIT_EXPLANATION("exit-explanation"),
    STORE("store"),
    SONGS("songs"),
    VALUE_SONGS("value-songs"),
    SONG_NAME_OR_ARTIST("song-name-or-artist"),
    SHOW_ONLY_FAVOURITE_SONGS("show-only-favourite-songs"),
    /**
     * Two constants share this line, and each still has its own key.
     */
    REMOVE_SONG("remove-song"), REMOVE_SONG_FAILED("remove-song-failed"),
    OPTIONS("options"),
    ARTIST("artist"),
    NAME("name"),
    CAPO("capo"),
    DAILY_REWARD("daily-reward"),
    DAILY_REWARD_ERROR("daily-reward-error"),
    DAILY_REWARD_SUCCESS("daily-reward-success"),
    WATCH_VIDEO("watch-video"),
    WATCH_VIDEO_SUCCESS("watch-video-success"),
    NO_VIDEOS_AVAILABLE("no-videos-available"),
    PLEASE_ENTER_SONG_NAME("please-enter-song-name"),
    PLEASE_ADD_ONE_OR_MORE_CHORDS("please-add-one-or-more-chords"),
    PLEASE_ENTER_SONG_ARTIST("please-enter-song-artist"),
    EDIT_SONG("edit-song"),
    NEW_SONG("new-song"),
    GENERAL("general"),
    PICK_A_CHORD("pick-a-chord"),
    ALL_TYPES("all-types"),
    INSTRUMENT_NAME("instrument-name"),
    SHOW_ONLY_PURCHASED("show-only-purchased"),
    LOADING_VALUE("loading-value"),
    DELETE_CHORD_LAYOUT("delete-chord-layout"),
    ARE_YOU_SURE("are-you-sure"),
    CHORDS("chords"),
    /**
     * From here most options come in pairs: a title key and a matching -explanation key.
     */
    OPTION_LANGUAGE("option-language"),
    OPTION_LANGUAGE_EXPLANATION("option-language-explanation"),
    OPTION_SHAKE_STRINGS("option-shake-strings"),
    OPTION_SHAKE_STRINGS_EXPLANATION("option-shake-strings-explanation"),
    OPTION_USE_ENGLISH_NOTATION("option-use-english-notation"),
    OPTION_USE_ENGLISH_NOTATION_EXPLANATION("option-use-english-notation-explanation"),
    OPTION_SLIDES("option-slides"),
    OPTION_SLIDES_EXPLANATION("option-slides-explanation"),
    OPTION_ONLY_ONE_NOTE("option-only-one-note"),
    OPTION_ONLY_ONE_NOTE_EXPLANATION("option-only-one-note-explanation"),
    /**
     * These two constants carry keys without the option- prefix that the surrounding ones use.
     */
    OPTION_HOLD_TO_PLAY("hold-to-play"),
    OPTION_HOLD_TO_PLAY_EXPLANATION("hold-to-play-explanation"),
    OPTION_CAPO_POSITION("option-capo-position"),
    OPTION_CAPO_POSITION_EXPLANATION("option-capo-position-explanation"),
    OPTION_NOTE_COLORS("option-note-colors"),
    OPTION_NOTE_COLORS_EXPLANATION("option-note-colors-explanation"),
    OPTION_CHORD_COLORS("option-chord-colors"),
    OPTION_CHORD_COLORS_EXPLANATION("option-chord-colors-explanation"),
    OPTION_CHORD_CHANGE_EFFECT("option-chord-change-effect"),
    OPTION_CHORD_CHANGE_EFFECT_EXPLANATION("option-chord-change-effect-explanation"),
    OPTION_VARIABLE_STRUM_VOLUME("option-variable-strum-volume"),
    OPTION_VARIABLE_STRUM_VOLUME_EXPLANATION("option-variable-strum-volume-explanation"),
    OPTION_DONT_PLAY_MUTTED_STRINGS("option-dont-play-mutted-strings"),
    OPTION_DONT_PLAY_MUTTED_STRINGS_EXPLANATION("option-dont-play-mutted-strings-explanation"),
    OPTION_FRET_DISTANCE("option-fret-distance"),
    OPTION_FRET_DISTANCE_EXPLANATION("option-fret-distance-explanation"),
    OPTION_LEFT_HANDED_MODE("option-left-handed-mode"),
    OPTION_LEFT_HANDED_MODE_EXPLANATION("option-left-handed-mode-explanation"),
    OPTION_RESET_DEFAULTS("option-reset-defaults"),
    OPTION_RESET_DEFAULTS_EXPLANATION("option-reset-defaults-explanation"),
    /**
     * A third key for the reset option, holding its confirmation text.
     */
    OPTION_RESET_DEFAULTS_CONFIRMATION("option-reset-defaults-confirmation"),
    DELETE("delete"),
    GO_PREMIUM("go-premium"),
    PREMIUM_BENEFITS("premium-benefits"),
    RESTORE_PURCHASES("restore-purchases"),
    PURCHASES_RESTORED("purchases-restored"),
    DOWNLOAD_INSTRUMENT("download-instrument"),
    BUY_INSTRUMENT("buy-instrument"),
    THANKS_FOR_PLAYING("thanks-for-playing"),
    PREMIUM("premium"),
    ADD_COINS("add-coins"),
    ENJOY_INSTRUMENT("enjoy-instrument"),
    DOWNLOADING_INSTRUMENT("downloading-instrument"),
    INSTRUMENT_DOWNLOADED("instrument-downloaded"),
    /**
     * The key reads buy-instruments-no-coins, with a plural that the constant name lacks; the
     * bundle files must use that exact form.
     */
    BUY_INSTRUMENT_NO_COINS("buy-instruments-no-coins"),
    BUY_INSTRUMENT_CONFIRMATION("buy-instrument-confirmation"),
    UNINSTALL_INSTRUMENT("uninstall-instrument"),
    SUGGESTIONS("suggestions"),
    PRIVACY_POLICY("privacy-policy"),
    SUGGESTIONS_EXPLANATION("suggestions-explanation"),
    RATE_US("rate-us"),
    SHARE("share"),
    MORE_APPS("more-apps"),
    THANKS_FOR_PURCHASING_THIS_APP("thanks-for-purchasing-this-app"),
    /**
     * The lone semicolon ends the constant list; new constants go above it, separated by commas.
     */
    ERROR_TRY_AGAIN("error-try-again")
    ;

    /**
     * Bundle key looked up by the translate methods; it is final, so it is fixed for each
     * constant.
     */
    public final String key;

    TextKey(String key) {
        this.key = key;
    }

    /**
     * Plain lookup with no arguments; use translateWith for text that expects values.
     */
    public String translate() {
        return GuitarGame.assets.bundles.get(GuitarGame.options.language).get(key);
    }

    /**
     * Passes params to the bundle's format call for this key, so their order must follow the
     * placeholders that this key's text uses in each language.
     */
    public String translateWith(Object... params) {
        return GuitarGame.assets.bundles.get(GuitarGame.options.language).format(key, params);
    }

    /**
     * The same lookup for a key held as a string, for text whose key is not one of these
     * constants.
     */
    public static String translateKey(String key) {
        return GuitarGame.assets.bundles.get(GuitarGame.options.language).get(key);
    }
}
