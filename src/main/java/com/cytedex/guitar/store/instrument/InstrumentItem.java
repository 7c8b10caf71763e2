/*
 * Holds one store instrument entry parsed from a JSON object and reports its store state. The
 * state depends on the current track's definition code, the ad and unlock options, and whether the
 * instrument's files are on disk.
 */
package com.cytedex.guitar.store.instrument;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Disposable;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.instrument.InstrumentType;
import com.cytedex.guitar.util.InstrumentUtil;

import org.json.JSONObject;

public class InstrumentItem implements Disposable {

    public InstrumentType type;
    public String code;
    public int strings;
    public int price;

    public Music music;

    public InstrumentItem(JSONObject json) {
        try {
            // The numeric "type" is used as an index into InstrumentType.values(), so it must lie
            // between 0 and the enum size minus one. A missing key, a wrong value type or an
            // out-of-range index is rethrown unchecked from the constructor.
            this.type = InstrumentType.values()[json.getInt("type")];
            this.code = json.getString("code");
            this.strings = json.getInt("strings");
            this.price = json.getInt("price");
        } catch (Throwable t) {
            // sneakyThrow always throws, so this throw is never reached; it only lets the compiler
            // see that the block ends here.
            throw sneakyThrow(t);
        }
    }

    /**
     * Selected takes priority over every other state. With ads enabled, an instrument without a
     * true flag under its code in options.unlocked is Locked. Without ads, nothing is Locked: each
     * instrument is Installed or Downloadable according to the disk check.
     */
    public InstrumentState getState() {
        if (GuitarGame.track.definition.code.equals(code)) {
            return InstrumentState.Selected;
        }

        if (GuitarGame.options.adEnabled) {
            if (GuitarGame.options.unlocked.optBoolean(code, false)) {
                if (InstrumentUtil.isInstalled(code)) {
                    return InstrumentState.Installed;
                } else {
                    return InstrumentState.Downloadable;
                }
            } else {
                return InstrumentState.Locked;
            }
        } else {
            if (InstrumentUtil.isInstalled(code)) {
                return InstrumentState.Installed;
            } else {
                return InstrumentState.Downloadable;
            }
        }
    }

    @Override
    public void dispose() {
        // The constructor never assigns music, so it must be set before dispose is called.
        music.dispose();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public enum InstrumentState {
        Locked,
        Downloadable,
        Installed,
        Selected
    }
}
