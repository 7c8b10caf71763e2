/*
 * Edits a song's artist, name, capo and ordered chord list, and returns the song through a
 * ResultCallback. editSong builds the dialog around new Song(song), and newSong builds it around a
 * fresh Song. Adding, removing and moving chords changes song.chords at once and is shown again in
 * chordList. Artist, name and capo are written back only when OK passes validation. Selecting a
 * chord in the list strums it through the shared track player at the capo currently selected.
 */
package com.cytedex.guitar.dialogs2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.ui.BaseDialog;
import com.cytedex.framework.ui2.ImageButton2;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.songs.Chord;
import com.cytedex.guitar.songs.Song;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.chordscreen.LayoutEditorDialog;
import com.cytedex.guitar.dialogs.DialogHelper;
import com.cytedex.guitar.screen.main.widget.SelectionList;
import com.cytedex.guitar.screen.main.widget.SelectionListener;

import java.util.UUID;

public class SongEditorDialog extends BaseDialog {

	/**
	 * This is a field rather than a local because the add, remove and move listeners are created
	 * before the list and read it only when clicked.
	 */
	private SelectionList chordList;
	
	private SongEditorDialog(String title, final Song song, final ResultCallback<Song> callback) {
		super(title,
				GuitarGame.assets.skin,
				SkinStyles.dialogStyle());
		
		Label titleLabel = getTitleLabel();
		titleLabel.setAlignment(Align.center);
		// The title table is emptied and the label is re-added on its own so that the title sits
		// centered.
		getTitleTable().clear();
		getTitleTable().add(titleLabel).center();
		
		final TextField artistField = new TextField(song.artist, getSkin(), SkinStyles.textStyle());
		artistField.setMessageText(TextKey.ARTIST.translate());
		final TextField nameField = new TextField(song.name, getSkin(), SkinStyles.textStyle());
		nameField.setMessageText(TextKey.NAME.translate());
		
		Label capoLabel = new Label(TextKey.CAPO.translate() + ": ", getSkin(), SkinStyles.defaultStyle());
		final SelectBox<Integer> capoSelect  = new SelectBox<Integer>(getSkin(), SkinStyles.labelStyle());
		capoSelect.setItems(LayoutEditorDialog.buildFretOptions());
		// The capo dropdown shows at most six rows at a time and scrolls for the rest.
		capoSelect.setMaxListCount(6);
		capoSelect.setSelected(song.capo);
		Table capoTable = new Table();
		capoTable.add(capoLabel).padRight(5);
		capoTable.add(capoSelect).growX();
		
		Table songTable = new Table();
		songTable.top();
		songTable.defaults().pad(5);
		songTable.add(artistField).growX().row();
		songTable.add(nameField).growX().row();
		songTable.add(capoTable).growX().row();

		Table chordButtons = new Table();
		chordButtons.defaults().growY();

		ImageButton2 addButton = new ImageButton2(IconType.ICON_ADD.toDrawable(), getSkin());
		addButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The capo value currently selected is passed as the picker's slot argument.
				ChordPickerDialog.show(new ResultCallback<Chord>() {
					
					@Override
					public void onResult(Chord chord, Throwable error) {
						// A cancelled or failed pick leaves the chord list unchanged.
						if (error != null) {
							return;
						}
						
						song.chords.add(chord);
						// setItems runs again after every change to song.chords so that the list
						// shows the new contents.
						chordList.setItems(song.chords);
					}
				}, capoSelect.getSelected());
			}
		});
		
		
		ImageButton2 removeButton = new ImageButton2(IconType.ICON_REMOVE.toDrawable(), getSkin());
		removeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (chordList.getSelectedIndex() == -1) {
					return;
				}
				
				int selectedIdx = chordList.getSelectedIndex();
				song.chords.removeIndex(selectedIdx);
				chordList.setItems(song.chords); 
				
				// post-remove selection
				if (song.chords.size == 0) {
					return;
				} else if (song.chords.size <= selectedIdx) {
					selectedIdx = song.chords.size - 1;
				}
				
				chordList.select(selectedIdx);
			}
		});
		
		ImageButton2 leftButton = new ImageButton2(IconType.ICON_LEFT.toDrawable(), getSkin());
		leftButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (chordList.getSelectedIndex() == -1) {
					return;
				}
				
				int selectedIdx = chordList.getSelectedIndex();
				
				// Moving left from the first chord wraps around: with 4 chords, index 0 swaps with
				// index 3, so the first and last chords trade places and the rest of the list does
				// not rotate.
				int destIdx = selectedIdx - 1;
				if (destIdx < 0) {
					destIdx = song.chords.size - 1;
				}
				
				song.chords.swap(selectedIdx, destIdx);				
				chordList.setItems(song.chords);
				chordList.select(destIdx);
			}
		});
		
		ImageButton2 rightButton = new ImageButton2(IconType.ICON_RIGHT.toDrawable(), getSkin());
		rightButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (chordList.getSelectedIndex() == -1) {
					return;
				}
				
				int selectedIdx = chordList.getSelectedIndex();
				
				// Works like the left move in the other direction: with 4 chords, index 3 swaps
				// with index 0.
				int destIdx = selectedIdx + 1;
				if (destIdx>= song.chords.size) {
					destIdx = 0;
				}
				
				song.chords.swap(selectedIdx, destIdx);				
				chordList.setItems(song.chords);
				chordList.select(destIdx);
			}
		});
		
		chordButtons.add(addButton).row();
		chordButtons.add(removeButton).row();
		chordButtons.add(leftButton).row();
		chordButtons.add(rightButton).row();
		
		// The list is created after the buttons but before any of them can be clicked, so
		// chordList is set by the time their listeners read it.
		chordList = new SelectionList(song.chords, new SelectionListener() {
			
			// Pending note tasks from the last selection; each new selection cancels them so that
			// only one strum sounds at a time.
			private Array<Timer.Task> tasks = new Array<Timer.Task>();
			
			@Override
			public void onSelect(final Chord item) {
				for (int j = 0; j < tasks.size; j++) {
					tasks.get(j).cancel();
				}
				tasks.clear();
				
				// Play the selected chord one string after another
				float delay = 0;
				for (int j = 0; j < item.layout.frets.length; j++) {
					if (item.layout.frets[j] != -1) {
						final int string = j;
						tasks.add(Timer.schedule(new Timer.Task() {

							@Override
							public void run() {
								// Capo and fret are read when each task runs, so the preview
								// follows the capo selection even if it changed after the chord
								// was picked.
								GuitarGame.track.player.capo = capoSelect.getSelected();
								GuitarGame.track.player.getSoundMap().frets[string] = item.layout.frets[string];
								GuitarGame.track.player.playNote(string, 1f);
							}
						}, delay));		
						delay += 0.05f;
					}
				}
			}
			
			@Override
			public void onClear() {
				
			}
		});
		
		Table chordTable = new Table();
		// The chord list and its button column sit on the skin's dialogDim drawable; the list
		// takes the free width and the buttons fill the height.
		chordTable.setBackground(getSkin().getDrawable("dialogDim"));
		chordTable.defaults().pad(5);
		chordTable.add(chordList).grow();
		chordTable.add(chordButtons).growY();
		
		Table contentTable = new Table();
		contentTable.defaults().growX();
		contentTable.add(songTable).row();
		contentTable.add(chordTable).height(300);
		
		getContentTable().add(contentTable).width(600).row();
		
		Button okButton = DialogHelper.createOptionButton(new DialogHelper.OptionItem(TextKey.OK.translate(), IconType.ICON_OK, null));
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Ensure that artist was entered
				if (artistField.getText().equals("")) {
					DialogHelper.showMessage(getTitleLabel().getText().toString(), TextKey.PLEASE_ENTER_SONG_ARTIST.translate());
					return;
				}				
				// Ensure name was entered
				if (nameField.getText().equals("")) {
					DialogHelper.showMessage(getTitleLabel().getText().toString(), TextKey.PLEASE_ENTER_SONG_NAME.translate());
					return;
				}
				// Ensure at least one chord was added
				if (song.chords.size <= 0) {
					DialogHelper.showMessage(getTitleLabel().getText().toString(), TextKey.PLEASE_ADD_ONE_OR_MORE_CHORDS.translate());
					return;
				}
				
				// Only after every check passes are the text fields and capo copied into song
				// before it is handed back.
				song.artist = artistField.getText();
				song.name = nameField.getText();
				song.capo = capoSelect.getSelected();
				callback.onResult(song, null);
				hide();
			}
		});
		Button cancelButton = DialogHelper.createOptionButton(new DialogHelper.OptionItem(TextKey.CANCEL.translate(), IconType.ICON_CANCEL, null));
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Cancel reports Platform.cancelledError with a null song; chord edits already
				// made stay on the song instance the dialog holds.
				callback.onResult(null, Platform.cancelledError);
				hide();
			}
		});
		Table buttonTable = new Table();
		buttonTable.defaults().pad(5).uniform().growX();
		buttonTable.add(okButton);
		buttonTable.add(cancelButton);
		
		getContentTable().add(buttonTable).width(600).row();		
	}
	
	public static void editSong(final Song song, final ResultCallback<Song> callback) {
		// The dialog works on new Song(song) rather than on the caller's instance, and the caller
		// gets the edited song only through the callback.
		SongEditorDialog dialog = new SongEditorDialog(TextKey.EDIT_SONG.translate(), new Song(song), callback);
				
		GuitarGame.showDialog(dialog);
	}

	public static void newSong(final ResultCallback<Song> callback) {
		// A new song takes the current instrument's type, starts with an empty chord list
		// and gets a random UUID string.
		Song song = new Song(GuitarGame.track.definition.type, "", "", 0, new Array<Chord>(), 0, UUID.randomUUID().toString());
		SongEditorDialog dialog = new SongEditorDialog(TextKey.NEW_SONG.translate(), song, callback);
				
		GuitarGame.showDialog(dialog);
	}
}
