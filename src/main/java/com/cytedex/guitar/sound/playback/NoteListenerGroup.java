/*
 * Sends each NoteListener callback to every listener in the inherited unique list, in list order,
 * so one group can stand where a single listener is expected.
 */
package com.cytedex.guitar.sound.playback;

import com.cytedex.framework.util.UniqueList;
import com.cytedex.guitar.instrument.NoteListener;

public class NoteListenerGroup extends UniqueList<NoteListener> implements NoteListener {
    @Override
    public void onNotePlayed(int string, int fret, float volume) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onNotePlayed(string, fret, volume);
        }
    }

    @Override
    public void onFretChanged(int string) {
        for (int i = 0; i < items.size; i++) {
            items.get(i).onFretChanged(string);
        }
    }
}
