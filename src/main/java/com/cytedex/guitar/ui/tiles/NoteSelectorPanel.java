/*
 * Builds one table row per chord of the current song. Each row is covered by a tinted or invisible
 * image that plays the chord's fret layout when dragged across strings. initInputs adds rows in
 * chord order, each growing to share the panel height, and adds a 50-unit spacer at the end when
 * ads are enabled. Each row layers the drag image, a fret graphic and the chord's label.
 */
package com.cytedex.guitar.ui.tiles;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.songs.Chord;
import com.cytedex.guitar.music.NoteName;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.colors.NoteColors;
import com.cytedex.guitar.fretboard.AbstractFretboard;
import com.cytedex.guitar.ui.drag.ArrayDragListener;

/** Panel of draggable chord rows. */
public class NoteSelectorPanel extends AbstractFretboard {

    /** Creates a new note selector panel. */
    public NoteSelectorPanel() {
        super(true);
    }
    
    @Override
    protected void initInputs() {
    	setBackground(fretboardDrawable);

    	for (int i = 0; i < song.chords.size; i++) {
    		add(createRow(song.chords.get(i))).grow().row();
    	}

    	if (GuitarGame.options.adEnabled) {
    		add().height(50).row();
    	}
    }

    private Table createRow(Chord chord) {
		Table row = new Table();

		final Image frontDragger = new Image(IconType.WHITE.toDrawable());
		
		if (GuitarGame.options.chordsColors) {
			// chord.note indexes NoteName.values(), so it must fall within the enum's range.
			frontDragger.setColor(NoteColors.colorOf(NoteName.values()[chord.note]));
			frontDragger.getColor().a = 0.2f;
		} else {
			// Alpha 0 hides the image but leaves it touchable, so the whole row still takes drags.
			frontDragger.getColor().a = 0f;
		}
		
		frontDragger.setFillParent(true);
		
		final Image backDragger = new Image(fretDrawable);
		// The fret graphic is added after the drag image and so is drawn on top; disabling touch
		// lets hits fall through to frontDragger.
		backDragger.setTouchable(Touchable.disabled);
		// Moving down by half its height centres the fret graphic on the row's bottom edge.
		backDragger.setY(-backDragger.getHeight() / 2f);

		// The song's capo is passed as the listener's index.
		frontDragger.addListener(new ArrayDragListener(this, chord.layout, song.capo));

		row.addActor(frontDragger);
		row.addActor(backDragger);

		row.add(new Label(chord.toString(), getSkin(), SkinStyles.defaultStyle()));

		return row;
    }
}
