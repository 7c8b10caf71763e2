/*
 * Builds the chord picker column for the strum view. The song's chords feed a SelectionList, which
 * reports picks and clears to the listener the caller passes in. The previous and next buttons
 * move that list's selection, so they reach the caller only through that listener. The mute button
 * skips the list and goes straight to the track's player.
 */
package com.cytedex.guitar.fretboard.touch;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.songs.Song;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.screen.main.widget.SelectionList;
import com.cytedex.guitar.screen.main.widget.SelectionListener;

/**
 * Header column holding the song title, a 300-high list of the song's chords, and previous, mute
 * and next buttons below.
 */
public class TrackHeader extends Table {
    public TrackHeader(Song song, SelectionListener selectionListener, Skin skin) {
        // Wrapping with centred alignment lets a long title break over several lines inside the
        // title bar instead of widening the column.
        final Label songLabel = new Label(song.toString(), skin, SkinStyles.smallStyle());
        Table titleTable = new Table(skin);

        songLabel.setAlignment(Align.center);
        songLabel.setWrap(true);
        titleTable.setBackground("titlebar");
        titleTable.add(songLabel).grow();

        // This is declared final because the anonymous button listeners below capture it.
        final SelectionList selectionList = new SelectionList(song.chords, selectionListener);

        ImageButton2 leftButton = new ImageButton2(IconType.ICON_LEFT.toDrawable(), skin, "icon");
        leftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Moving the selection goes through the list, which is expected to tell
                // selectionListener about the new chord.
                selectionList.selectPrevious();
            }
        });

        ImageButton2 muteButton = new ImageButton2(IconType.ICON_MUTE.toDrawable(), skin, "icon");
        muteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mute stops every string, whatever chord is selected.
                GuitarGame.track.player.stopAll();
            }
        });

        ImageButton2 rightButton = new ImageButton2(IconType.ICON_RIGHT.toDrawable(), skin, "icon");
        rightButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectionList.selectNext();
            }
        });

        Table buttonTable = new Table();
        // Growing every cell horizontally makes the three buttons share the full width of the
        // column.
        buttonTable.defaults().growX();
        buttonTable.add(leftButton);
        buttonTable.add(muteButton);
        buttonTable.add(rightButton);

        add(titleTable).growX().row();
        add(selectionList).growX().height(300).row();
        add(buttonTable).growX().row();
    }
}
