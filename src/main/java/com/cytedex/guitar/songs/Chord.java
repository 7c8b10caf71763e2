/*
 * One chord of a song: a note index, a modifier text and a fret layout, read from and written to
 * JSON objects under the keys note, mod and layout. fromJsonArray turns the chords array stored
 * with a song into a list, and toJson writes back the same keys that the JSONObject constructor
 * reads.
 */
package com.cytedex.guitar.songs;

import com.badlogic.gdx.utils.Array;

import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.music.NoteName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chord {

    public int note;
    public String mod;
    public Frets layout;

    public Chord(JSONObject obj) throws JSONException {
        this(obj.getInt("note"), obj.getString("mod"), new Frets(obj.getJSONArray("layout")));
    }

    public Chord(int note, String mod, Frets layout) {
        this.note = note;
        this.mod = mod;
        this.layout = layout;
    }

    /**
     * A JSONException on any element is rethrown unchanged, so no partial list is returned.
     */
    public static Array<Chord> fromJsonArray(JSONArray array) {
        try {
            Array<Chord> list = new Array<>();
            for (int i = 0; i < array.length(); i++) {
                Chord c = new Chord(array.getJSONObject(i));
                list.add(c);
            }

            return list;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public String toString() {
        // note must be a valid NoteName ordinal; for example, note 0 with mod "m" gives the first
        // name plus " m", while a null or empty mod adds nothing.
        return NoteName.values()[note].toString() +
                (mod == null || mod.equals("") ? "" : " " + mod);
    }

    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("note", note);
            obj.put("mod", mod);
            obj.put("layout", layout.toJson());
            return obj;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
