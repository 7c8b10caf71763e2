/*
 * Holds one instrument's layout data read from a JSON object: type and code, string and fret
 * counts, capo limit, string positions for two modes, notes, fret markers and grouping. The JSON
 * constructor fills every field from fixed keys. The empty constructor leaves every field at its
 * Java default, for callers to set.
 */
package com.cytedex.guitar.instrument.core.definition;

import com.cytedex.guitar.util.InstrumentUtil;

import org.json.JSONObject;

public class InstrumentDefinition {
    public int type;
    public String code;

    public int stringCount;
    public int fretCount;
    public int maxCapo;

    public float[] stringPositions, stringPositionsFretMode;
    public int[] notes;
    public int[] markers, doubleMarkers;

    public int grouping;

    public InstrumentDefinition() {

    }

    public InstrumentDefinition(JSONObject obj) {
        // A missing key or a value of the wrong type makes org.json throw, and that exception is
        // rethrown unchanged, so no partly filled object reaches the caller.
        try {
            type = obj.getInt("type");
            code = obj.getString("code");

            // Here the keys differ from the field names: "strings" fills stringCount and "frets"
            // fills fretCount.
            stringCount = obj.getInt("strings");
            fretCount = obj.getInt("frets");
            maxCapo = obj.getInt("maxCapo");

            stringPositions = InstrumentUtil.toFloatArray(obj.getJSONArray("stringPositions"));
            stringPositionsFretMode = InstrumentUtil.toFloatArray(obj.getJSONArray("stringPositionsFretMode"));
            notes = InstrumentUtil.toIntArray(obj.getJSONArray("notes"));

            markers = InstrumentUtil.toIntArray(obj.getJSONArray("markers"));
            doubleMarkers = InstrumentUtil.toIntArray(obj.getJSONArray("doubleMarkers"));
            grouping = obj.getInt("grouping");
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
