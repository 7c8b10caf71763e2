/*
 * Bundles one instrument's definition and drawables with a TrackPlayer built from this track and a
 * new NoteListenerGroup. The player is created before the listener group, so the group does not
 * exist yet while the player is being built.
 */
package com.cytedex.guitar.instrument;

import com.cytedex.guitar.instrument.core.assets.AtlasDrawables;
import com.cytedex.guitar.instrument.core.definition.InstrumentDefinition;
import com.cytedex.guitar.sound.playback.NoteListenerGroup;
import com.cytedex.guitar.sound.playback.TrackPlayer;

public class InstrumentTrack {
    public InstrumentDefinition definition;
    public AtlasDrawables drawables;

    public TrackPlayer player;
    public NoteListenerGroup listeners;

    /**
     * The player is built from this track, so definition and drawables are assigned before it.
     */
    public InstrumentTrack(InstrumentDefinition definition, AtlasDrawables drawables) {
        this.definition = definition;
        this.drawables = drawables;

        player = new TrackPlayer(this);

        listeners = new NoteListenerGroup();
    }
}
