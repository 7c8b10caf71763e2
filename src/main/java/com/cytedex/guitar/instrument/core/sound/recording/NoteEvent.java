/*
 * One recorded note: its time in seconds from the start of recording, its string, fret and volume.
 * Its compact JSON form uses the keys t, s, f and v, and fromJson reads exactly what toJson
 * writes, so the two must keep the same keys.
 */
package com.cytedex.guitar.instrument.core.sound.recording;

import org.json.JSONObject;

public class NoteEvent {
    public float time;
    public int string, fret;
    public float volume;

    public NoteEvent() {

    }

    public NoteEvent(float time, int string, int fret, float volume) {
        this.time = time;
        this.string = string;
        this.fret = fret;
        this.volume = volume;
    }

    public JSONObject toJson() {
        // JSONObject.put rejects non-finite numbers such as a NaN volume, and that exception is
        // rethrown unchanged.
        try {
            JSONObject result = new JSONObject();
            result.put("t", time);
            result.put("s", string);
            result.put("f", fret);
            result.put("v", volume);
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static NoteEvent fromJson(JSONObject obj) {
        try {
            // Time and volume are read as doubles and narrowed to float, so a stored 1.5 comes
            // back as 1.5f.
            return new NoteEvent((float) obj.getDouble("t"), obj.getInt("s"), obj.getInt("f"), (float) obj.getDouble("v"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Rethrows the given throwable unchanged, without declaring checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
