/*
 * Lets the user build a Chord by choosing a root note, a chord type and one voicing (fret layout).
 * Changing the root reloads the type list from GuitarDatabase. Changing the type rebuilds a grid
 * of toggle buttons, one ChordDiagram per fret layout of that type, and clicking a button strums
 * that voicing through the shared track player. OK reads the three selections and passes the new
 * Chord to the callback, Cancel reports Platform.cancelledError, and both then hide the dialog.
 */
package com.cytedex.guitar.dialogs2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.ui.BaseDialog;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.songs.Chord;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.music.NoteName;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.chordscreen.ChordDiagram;
import com.cytedex.guitar.dialogs.DialogHelper;

public class ChordPickerDialog extends BaseDialog {

	private int slot;
	private final SelectBox<NoteName> rootSelect;
	private SelectBox<com.cytedex.guitar.database.model.Chord> typeSelect;
	/**
	 * Holds the voicing buttons in the same order as getLayoutFrets, so the checked index is also
	 * the index of the chosen fret layout.
	 */
	private ButtonGroup<Button> voicingGroup;
	private Table voicingTable;
	
	public ChordPickerDialog(final ResultCallback<Chord> callback, int slot) {
		super(TextKey.PICK_A_CHORD.translate(),
				GuitarGame.assets.skin,
				SkinStyles.dialogStyle());
		this.slot = slot;
		rootSelect = new SelectBox<NoteName>(getSkin(), SkinStyles.labelStyle());
		rootSelect.setItems(NoteName.values());
		rootSelect.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				refreshTypes();
			}
		});
		rootSelect.setItems(NoteName.values());
		
		typeSelect = new SelectBox<com.cytedex.guitar.database.model.Chord>(getSkin(), SkinStyles.labelStyle());
		typeSelect.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				refreshVoicings();
			}
		});	
		
		voicingGroup = new ButtonGroup<Button>();
		// A minimum and maximum of 1 keep exactly one voicing checked once buttons exist, which
		// lets the OK handler use getCheckedIndex directly.
		voicingGroup.setMinCheckCount(1);
		voicingGroup.setMaxCheckCount(1);
		
		voicingTable = new Table();
		voicingTable.defaults().pad(5);
		ScrollPane voicingPane = new ScrollPane(voicingTable);
		
		Table chordTable = new Table();
		chordTable.defaults().uniformX().growX();
		chordTable.add(rootSelect);
		chordTable.add(typeSelect).row();
		// The voicing grid scrolls inside a fixed 400-pixel row that spans both select boxes.
		chordTable.add(voicingPane).colspan(2).height(400);
		
		getContentTable().add(chordTable).width(600).row();
		
		Button okButton = DialogHelper.createOptionButton(new DialogHelper.OptionItem(TextKey.OK.translate(), IconType.ICON_OK, null));
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Ensure that a chord modifier was selected
				if (typeSelect.getSelected() == null) {
					DialogHelper.showMessage(getTitleLabel().getText().toString(), TextKey.PLEASE_SELECT_CHORD_MODIFIER.translate());
					return;
				}
				
				// The chord is built from the root's position in NoteName, the type's mod value
				// and the fret layout at the checked button's index.
				Chord chord = new Chord(
						rootSelect.getSelected().ordinal(),
						typeSelect.getSelected().mod,
						typeSelect.getSelected().getLayoutFrets().get(voicingGroup.getCheckedIndex()));
				callback.onResult(chord, null);
				hide();
			}
		});
		Button cancelButton = DialogHelper.createOptionButton(new DialogHelper.OptionItem(TextKey.CANCEL.translate(), IconType.ICON_CANCEL, null));
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				callback.onResult(null, Platform.cancelledError);
				hide();
			}
		});
		Table buttonTable = new Table();
		buttonTable.defaults().pad(5).uniform().growX();
		buttonTable.add(okButton);
		buttonTable.add(cancelButton);

		getContentTable().add(buttonTable).width(600).row();
		
		// Fills the type list for the initially selected root; it runs last because it writes to
		// typeSelect and needs every widget already built.
		refreshTypes();
	}
	
	/**
	 * Types are filtered by the current instrument's type and by the root's ordinal.
	 */
	private void refreshTypes() {
		int root = rootSelect.getSelected().ordinal();
		int type = GuitarGame.track.definition.type;
		typeSelect.setItems(GuitarDatabase.queryChords(type, root, ""));
	}
	
	/**
	 * Rebuilds the voicing grid from scratch for the selected type, leaving it empty when no type
	 * is selected. Old buttons are removed from both the table and the group first, so stale
	 * buttons neither show nor count toward the single checked button.
	 */
	private void refreshVoicings() {
		voicingTable.clearChildren();
		voicingGroup.clear();
		
		if (typeSelect.getSelected() == null) {
			return;
		}
		
		Array<Frets> frets = typeSelect.getSelected().getLayoutFrets();
		
		for (int idx = 0; idx < frets.size; idx++) {
			final ChordDiagram diagram = new ChordDiagram(120, 150, frets.get(idx), false);
			final Button button = new Button(getSkin(), "toggle");
			button.add(diagram).grow();
			button.addListener(new ClickListener() {
				
				// Pending note tasks for this button; each click cancels them so that repeated
				// clicks restart the strum instead of overlapping it.
				private Array<Timer.Task> tasks = new Array<Timer.Task>();
				
				@Override
				public void	clicked(InputEvent event, float x, float y) {					
					for (int j = 0; j < tasks.size; j++) {
						tasks.get(j).cancel();
					}
					tasks.clear();
					
					// Play the voicing one string after another
					float delay = 0;
					for (int j = 0; j < diagram.getLayout().frets.length; j++) {
						// A fret of -1 is skipped and adds no delay, so frets {-1, 3, 2, 0, 1, 0}
						// play strings 1 to 5 at 0, 0.05, 0.1, 0.15 and 0.2 seconds.
						if (diagram.getLayout().frets[j] != -1) {
							final int string = j;
							tasks.add(Timer.schedule(new Timer.Task() {

								@Override
								public void run() {
									// Writes this string's fret into the player's shared sound map
									// just before playing, so the note sounds at this voicing's
									// fret.
									GuitarGame.track.player.getSoundMap().frets[string] = diagram.getLayout().frets[string];
									GuitarGame.track.player.playNote(string, 1f);
								}
							}, delay));		
							delay += 0.05f;
						}
					}
				}
			});
			
			// The first voicing starts checked, which meets the group's minimum of one.
			button.setChecked(idx == 0);
			voicingGroup.add(button);
			voicingTable.add(button).growX();
			// Ends a row after every second button to give a two-column grid: indices 0 and 1
			// share the first row, and 2 and 3 share the second.
			if ((idx + 1) % 2 == 0) {
				voicingTable.row();
			}
		}
	}
	
	public static void show(ResultCallback<Chord> callback, int slot) {					
		GuitarGame.showDialog(new ChordPickerDialog(callback, slot));
	}
}
