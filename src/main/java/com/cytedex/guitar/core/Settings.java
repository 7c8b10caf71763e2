/*
 * Holds the player's options and progress and converts them to and from libGDX Json. read applies
 * resetDefaults first, so a key missing from the saved data keeps its default, and write stores
 * the same keys back. The last-song helpers key each song by the current track's tuning code, so
 * they need GuitarGame.track to be loaded.
 */
package com.cytedex.guitar.core;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.cytedex.framework.util.crypto.Cipher;
import com.cytedex.framework.util.stats.IntegerRollingSum;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.ui.InstrumentLabels;
import com.cytedex.guitar.instrument.PlayMode;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

public class Settings extends com.cytedex.framework.settings.Settings {
    public boolean languageSet;
    public String selectedInstrument;
    public boolean shakeStrings;
    public boolean englishNotation;
    public boolean slides;
    public JSONObject lastSongUUIDs;
    public JSONObject unlocked;
    public boolean onlyOneNote;
    public boolean holdToPlay;
    public Integer capo;
    public boolean noteColors;
    public boolean chordsColors;
    public boolean chordChangeEffect;
    public boolean variableStrumVolume;
    public boolean dontPlayMuttedStrings;
    public boolean leftHanded;
    public float fretDistance;
    public String language;
    public IntegerRollingSum coins;
    public String lastDaily;
    public boolean firstTime;
    public PlayMode lastMode;

    /**
     * Only set on a read that finds no stored value, then written back unchanged, so it keeps the
     * first launch time.
     */
    private String installDate;

    @Override
    public void read(Json json, JsonValue entry) {
        try {
            super.read(json, entry);
            // Must come after super.read and before the reads below, which use these fields as
            // fallbacks.
            resetDefaults();

            languageSet = entry.getBoolean("languageSet", false);
            // The key is plural while the field is singular. write uses the same key, and changing
            // either side would lose the saved selection.
            selectedInstrument = entry.getString("selectedInstruments", InstrumentLabels.labels.get(GuitarGame.instrument));
            shakeStrings = entry.getBoolean("shakeStrings", shakeStrings);
            englishNotation = entry.getBoolean("englishNotation", englishNotation);
            slides = entry.getBoolean("slides", slides);
            // Nested JSON is stored as text and parsed again here. A missing entry becomes an
            // empty object.
            lastSongUUIDs = new JSONObject(entry.getString("lastSongUUIDs", new JSONObject().toString()));
            unlocked = new JSONObject(entry.getString("unlocked", defaultUnlocked().toString()));
            // Stored as an ordinal, so reordering PlayMode changes what saved values mean, and an
            // out-of-range ordinal throws.
            lastMode = PlayMode.values()[entry.getInt("lastMode", PlayMode.Chord.ordinal())];
            onlyOneNote = entry.getBoolean("onlyOneNote", onlyOneNote);
            holdToPlay = entry.getBoolean("holdToPlay", holdToPlay);
            // resetDefaults has already set capo to 0, so the fallback unboxes without null.
            capo = entry.getInt("capo", capo);
            noteColors = entry.getBoolean("noteColors", noteColors);
            chordsColors = entry.getBoolean("chordsColors", chordsColors);
            chordChangeEffect = entry.getBoolean("chordChangeEffect", chordChangeEffect);
            variableStrumVolume = entry.getBoolean("variableStrumVolume", variableStrumVolume);
            dontPlayMuttedStrings = entry.getBoolean("dontPlayMuttedStrings", dontPlayMuttedStrings);
            leftHanded = entry.getBoolean("leftHanded", leftHanded);
            fretDistance = entry.getFloat("fretDistance", fretDistance);
            language = entry.getString("lang", Language.English.code);
            // A new sum starting at 0 is filled with the saved total.
            coins = new IntegerRollingSum(0);
            // write stores the total under the same key; with none saved the player has 0 coins.
            coins.accumulate(entry.getInt(Cipher.getInstance().decryptFromBase64("c0hbbxRcu0UU8XVcYykGBg=="), 0));
            lastDaily = entry.getString("lastDaily", "");
            firstTime = entry.getBoolean("firstTime", true);

            Calendar c = Calendar.getInstance();
            installDate = entry.getString("installDate", GameAssets.dateFormat.format(c.getTime()));

            // With no saved daily stamp, it is set to three days before now, formatted with the
            // shared pattern.
            if (lastDaily.equals("")) {
                c.add(Calendar.DAY_OF_MONTH, -3);
                lastDaily = GameAssets.dateFormat.format(c.getTime());
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * When nothing is saved, the default instrument's label is the only unlocked entry.
     */
    private JSONObject defaultUnlocked() {
        try {
            JSONObject unlocked = new JSONObject();
            unlocked.put(InstrumentLabels.labels.get(GuitarGame.instrument), true);

            return unlocked;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void resetDefaults() {
        shakeStrings = true;
        englishNotation = true;
        slides = true;
        onlyOneNote = true;
        holdToPlay = false;
        capo = 0;
        noteColors = true;
        chordsColors = true;
        chordChangeEffect = true;
        variableStrumVolume = true;
        dontPlayMuttedStrings = true;
        leftHanded = false;
        fretDistance = 1.0f;
    }

    @Override
    public void write(Json json) {
        super.write(json);

        json.writeValue("languageSet", languageSet);
        json.writeValue("selectedInstruments", selectedInstrument);
        json.writeValue("shakeStrings", shakeStrings);
        json.writeValue("englishNotation", englishNotation);
        json.writeValue("slides", slides);
        // Stored as JSON text to match how read parses it back.
        json.writeValue("lastSongUUIDs", lastSongUUIDs.toString());
        json.writeValue("unlocked", unlocked.toString());
        json.writeValue("lastMode", lastMode.ordinal());
        json.writeValue("onlyOneNote", onlyOneNote);
        json.writeValue("holdToPlay", holdToPlay);
        json.writeValue("capo", capo);
        json.writeValue("noteColors", noteColors);
        json.writeValue("chordsColors", chordsColors);
        json.writeValue("chordChangeEffect", chordChangeEffect);
        json.writeValue("variableStrumVolume", variableStrumVolume);
        json.writeValue("dontPlayMuttedStrings", dontPlayMuttedStrings);
        json.writeValue("leftHanded", leftHanded);
        json.writeValue("fretDistance", fretDistance);
        json.writeValue("lang", language);
        // The key comes from the same decryption as in read, so both sides agree. Only the current
        // total is written.
        json.writeValue(Cipher.getInstance().decryptFromBase64("c0hbbxRcu0UU8XVcYykGBg=="), coins.current());
        json.writeValue("lastDaily", lastDaily);
        json.writeValue("installDate", installDate);
        json.writeValue("firstTime", firstTime);
    }

    /**
     * Puts the capo into the player and saves.
     */
    public void apply() {
        GuitarGame.track.player.capo = capo;
        save();
    }

    /**
     * The last song is kept per tuning code, so this requires GuitarGame.track to be set.
     */
    public String getSelectedLastSongUUID() {
        return getLastSongUUID(GuitarGame.track.definition.code);
    }

    /**
     * optString returns "" when no song is stored for that tuning.
     */
    public String getLastSongUUID(String tuningCode) {
        return lastSongUUIDs.optString(tuningCode, "");
    }

    public void setSelectedLastSongUUID(String songId) {
        putLastSongUUID(GuitarGame.track.definition.code, songId);
    }

    public void putLastSongUUID(String tuningCode, String songId) {
        try {
            lastSongUUIDs.put(tuningCode, songId);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Checks the values, not the keys. For example, with {"A":"s1"} it returns true for "s1" and
     * false for "A".
     */
    public boolean containsSongUUID(String songId) {
        try {
            Iterator<String> sit = lastSongUUIDs.keys();
            while (sit.hasNext()) {
                String songKey = sit.next();
                if (lastSongUUIDs.getString(songKey).equals(songId))
                    return true;
            }
            return false;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
