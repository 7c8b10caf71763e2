/*
 * A named list of note events tagged with an instrument type, convertible to and from a JSON array
 * of event objects. One constructor parses a JSON string of events. The no-argument constructor
 * starts with an empty name and no events, taking its type from the current track's definition.
 */
package com.cytedex.guitar.instrument.core.sound.recording;

import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.platform.Platform;
import com.cytedex.guitar.GuitarGame;

import org.json.JSONArray;

public class Recording {
    public int type;
    public String name;
    public Array<NoteEvent> events;

    public Recording(int type, String name, String events) {
        try {
            this.type = type;
            this.name = name;

            // Malformed JSON or a bad event object throws, and the exception is rethrown
            // unchanged.
            this.events = parseEvents(new JSONArray(events));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private Array<NoteEvent> parseEvents(JSONArray arr) {
        try {
            Array<NoteEvent> result = new Array<NoteEvent>();
            for (int i = 0; i < arr.length(); i++) {
                result.add(NoteEvent.fromJson(arr.getJSONObject(i)));
            }

            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return name + " (" + Platform.formatTime(duration()) + ")";
    }

    public float duration() {
        // Fewer than two events give 0. Events at 0.5 and 3.0 seconds give 2.5, because the span
        // runs from the first note, not from the start of recording.
        return events.size > 1 ? events.get(events.size - 1).time - events.get(0).time : 0;
    }

    /**
     * Needs GuitarGame.track set, because the type comes from the current instrument definition.
     */
    public Recording() {
        name = "";
        type = GuitarGame.track.definition.type;
        events = new Array<NoteEvent>();
    }

    public JSONArray toJson() {
        JSONArray result = new JSONArray();
        for (int i = 0; i < events.size; i++) {
            result.put(events.get(i).toJson());
        }
        return result;
    }

    public void clear() {
        // Empties the events but keeps the name and type.
        events.clear();
    }

    /** Rethrows the given throwable unchanged, without declaring checked exceptions. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
