/*
 * Shows the chords of the current instrument type, filtered by a root note, an optional sharp and
 * a search text, together with the fret layouts of the chord picked among them. Each root, sharp
 * or search change and each chord insert or delete runs createWidgets, which queries
 * GuitarDatabase, rebuilds the horizontal chord buttons and picks selectedChord. refreshLayouts
 * then rebuilds the grid of ChordDiagram cards from selectedChord. selectedRoot, sharpSelected and
 * selectedChord are the state these handlers share, and layout add, edit and remove go through
 * dialogs that change selectedChord's layouts before the cards are redrawn.
 */
package com.cytedex.guitar.chordscreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.framework.util.Callback;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.database.model.Chord;
import com.cytedex.guitar.database.model.Frets;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.instrument.InstrumentType;
import com.cytedex.guitar.music.NoteName;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;
import com.cytedex.guitar.screen.TitledScreen;
import com.cytedex.guitar.dialogs.DialogHelper;

public class ChordScreen extends TitledScreen {

	/**
	 * Chord whose layouts are shown; it is null when the current query returns nothing, which also
	 * hides the remove-chord button.
	 */
	private Chord selectedChord = null;

	private ImageButton2 removeChordButton;
	private Table chordTable;

	/**
	 * Ordinal of the checked natural note; sharpSelected adds one to it when querying.
	 */
	private int selectedRoot;
	private boolean sharpSelected;

	private ButtonGroup<TextButton> sharpGroup;
	private ButtonGroup<TextButton> rootGroup;
	private TextField searchField;
	private ButtonGroup<TextButton> chordGroup;

	private Label layoutTitleLabel;
	private ScrollPane layoutScroll;
	private Table layoutTable;
	private ImageButton2 addLayoutButton;

	public ChordScreen(GuitarGame game) {
		super(game, TextKey.CHORDS.key);
	}

	@Override
	public void show() {
		super.show();

		GuitarGame.track.player.sustain = false;

		titleLabel.setText(TextKey.VALUE_CHORDS.translateWith(new Object[] {
				TextKey.translateKey(InstrumentType.values()[GuitarGame.track.definition.type].label)
		}));

		// index counts only natural notes, matching the order in which createContent added the
		// buttons to rootGroup.
		int index = 0;
		for (int i = 0; i < NoteName.values().length; i++) {
			NoteName note = NoteName.values()[i];
			if (!note.sharp) {
				rootGroup.getButtons().get(index).setText(note.toString());
				index++;
			}
		}

		// Re-queries on every show, so chords and layouts reflect the database each time the
		// screen appears.
		this.createWidgets();
	}

	@Override
	public void createContent() {
		super.createContent();

		rootGroup = new ButtonGroup<TextButton>();
		// Exactly one natural root button is checked at a time.
		rootGroup.setMinCheckCount(1);
		rootGroup.setMaxCheckCount(1);
		sharpGroup = new ButtonGroup<TextButton>();
		sharpGroup.setMinCheckCount(0);
		sharpGroup.setMinCheckCount(1);
		Table rootTable = new Table();
		rootTable.setBackground(IconType.TEXT_FIELD.toDrawable());
		rootTable.defaults().grow();
		for (int i = 0; i < NoteName.values().length; i++) {
			final NoteName note = NoteName.values()[i];
			// Only natural notes get a root button, placed in NoteName order; a natural whose next
			// value is sharp also gets a '#' button right after it.
			if (!note.sharp) {
				TextButton rootButton = new TextButton(note.toString(), skin, SkinStyles.chordStyle());
				rootButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						ChordScreen.this.selectedRoot = note.ordinal();
						ChordScreen.this.sharpSelected = false;
						// Clicking a natural clears any sharp, so the query uses the natural's own
						// ordinal.
						sharpGroup.uncheckAll();

						ChordScreen.this.createWidgets();
					}
				});
				rootGroup.add(rootButton);
				rootTable.add(rootButton).growX();
				// a sharp button follows every note that has a sharp variant
				if (i + 1 < NoteName.values().length && NoteName.values()[i + 1].sharp) {
					TextButton sharpButton = new TextButton("#", skin, SkinStyles.chordStyle());
					sharpButton.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// Checks the natural button whose text equals this note's name, so the
							// root row shows the natural together with its sharp. selectedRoot
							// keeps the natural's ordinal, and the +1 in createWidgets reaches the
							// following sharp value.
							ChordScreen.this.rootGroup.setChecked(note.toString());
							ChordScreen.this.selectedRoot = note.ordinal();
							ChordScreen.this.sharpSelected = true;

							ChordScreen.this.createWidgets();
						}
					});
					sharpGroup.add(sharpButton);
					rootTable.add(sharpButton).growX();
				}
			}
		}

		searchField = new TextField("", skin, SkinStyles.textStyle());
		searchField.setMessageText(TextKey.MODIFIER_MESSAGE_TEXT.translate());
		searchField.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Every edit of the search text re-queries and rebuilds the chord buttons.
				createWidgets();
			}
		});

		chordGroup = new ButtonGroup<TextButton>();
		chordGroup.setMinCheckCount(1);
		chordGroup.setMaxCheckCount(1);
		chordTable = new Table();
		final ScrollPane chordsScroll = new ScrollPane(chordTable, skin, "horizontal-picker");
		// Scrolls horizontally only.
		chordsScroll.setScrollingDisabled(false, true);

		this.layoutTable = new Table(skin);
		this.layoutTable.defaults().pad(15f);
		this.layoutScroll = new ScrollPane(layoutTable, skin);
		this.addLayoutButton = new ImageButton2(IconType.ICON_ADD.toDrawable(), skin);
		addLayoutButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A layout needs a chord to belong to, so without one only a message is shown.
				if (selectedChord == null) {
					DialogHelper.showMessage(TextKey.ADD_CHORD_LAYOUT.translate(),
							TextKey.PLEASE_SELECT_CHORD_BEFORE_ADD_LAYOUT.translate());
				} else {
					LayoutEditorDialog.showNewLayoutDialog(selectedChord,
							GuitarGame.track.definition.stringCount,
							new ResultCallback<Frets>() {
						@Override
						public void onResult(Frets result, Throwable error) {
							// The new layout is sized to the track's string count. A null result
							// leaves the chord untouched; otherwise the layout is appended and the
							// cards are rebuilt.
							if (result != null) {
								ChordScreen.this.selectedChord.addLayout(result);
								ChordScreen.this.refreshLayouts();
							}
						}
					});
				}
			}
		});

		Table selectTable = new Table();
		selectTable.setBackground(GuitarGame.assets.skin.getDrawable("titlebar"));
		selectTable.add(rootTable).growX().row();
		selectTable.add(searchField).growX().row();
		selectTable.add(chordsScroll).growX().height(80).row();

		body.add(selectTable).growX().row();

		Table layoutsTable = new Table();
		layoutsTable.setBackground(GuitarGame.assets.skin.getDrawable("titlebar"));
		this.layoutTitleLabel = new Label("", skin, SkinStyles.labelStyle());
		this.layoutTitleLabel.setAlignment(Align.center);
		layoutsTable.add(this.layoutTitleLabel).growX().center();

		Table headerTable = new Table();
		headerTable.add(layoutsTable).growX();
		// The title and the add button share the first row, and the layout list spans both columns
		// below them.
		headerTable.add(addLayoutButton).width(64).row();
		headerTable.add(layoutScroll).colspan(2).grow();

		body.add(headerTable).grow();

		// The first natural button is checked with no sharp, matching selectedRoot 0.
		sharpGroup.uncheckAll();
		rootGroup.getButtons().first().setChecked(true);
		selectedRoot = 0;
		sharpSelected = false;

		// With ads enabled, an empty row 100 high is kept at the bottom of the body.
		if (GuitarGame.options.adEnabled) {
			body.add().height(100).row();
		}
	}

	@Override
	public void createButtons() {

		this.removeChordButton = new ImageButton2(IconType.ICON_REMOVE.toDrawable(), skin, "icon");
		this.removeChordButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Reads selectedChord when the dialog opens; refreshLayouts hides this button
				// while nothing is selected.
				DialogHelper.showChoiceDialog(
						TextKey.REMOVE_CHORD.translate(),
						TextKey.DELETE_CHORD_VALUE.translateWith(new Object[] {
							selectedChord.toString()
						}),
						TextKey.YES.translate(),
						TextKey.NO.translate(),
						new Callback<Boolean>() {
					@Override
					public void accept(Boolean value) {
						if (value) {
							// After deleting, createWidgets re-queries, so the chord disappears
							// and another one is picked.
							GuitarDatabase.deleteChord(selectedChord);
							ChordScreen.this.createWidgets();
						}
					}
				});
			}
		});

		ImageButton2 addChordButton = new ImageButton2(IconType.ICON_ADD.toDrawable(), skin, "icon");
		addChordButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				DialogHelper.showAddChordDialog(new Callback<Chord>() {
					@Override
					public void accept(Chord chord) {
						// A null chord changes nothing; a chord that already exists in the
						// database is refused with a message, and only new ones are inserted.
						if (chord != null) {
							if (GuitarDatabase.chordExists(chord)) {
								DialogHelper.showMessage(TextKey.DUPLICATED_CHORD.translate(),
										TextKey.DUPLICATED_CHORD_EXPLANATION.translate());
								return;
							}
							GuitarDatabase.insertChord(chord);
							ChordScreen.this.createWidgets();
						}
					}
				});
			}
		});

		buttons.add(removeChordButton);
		buttons.add(addChordButton);

		super.createButtons();
	}

	private void createWidgets() {
		// Queries by instrument type, root ordinal (plus one when the sharp is checked) and search
		// text; for example, selectedRoot 0 with the sharp checked queries ordinal 1.
		final Array<Chord> chords = GuitarDatabase.queryChords(
				GuitarGame.track.definition.type,
				this.selectedRoot + (sharpSelected ? 1 : 0),
				this.searchField.getText());

		this.chordTable.clearChildren();

		// remember the checked chord so it stays selected after rebuilding the buttons
		CharSequence text = null;
		if (this.chordGroup.getCheckedIndex() != -1) {
			text = this.chordGroup.getChecked().getText();
		}
		// Drops the old buttons from the group before new ones are added, so only current buttons
		// take part in the single-check rule.
		this.chordGroup.clear();
		for (int i = 0; i < chords.size; i++) {
			TextButton chordButton = new TextButton(chords.get(i).mod, skin, SkinStyles.chordStyle());
			final int j = i;
			// Fires whenever the button becomes checked, including when the code below checks it,
			// so checking sets selectedChord and redraws the layouts.
			chordButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					selectedChord = chords.get(j);
					ChordScreen.this.refreshLayouts();
				}
			});
			this.chordGroup.add(chordButton);
			this.chordTable.add(chordButton).uniformX().grow();
			if (text != null && chordButton.getText().equals(text)) {
				chordButton.setChecked(true);
			}
		}
		// When no button matches the remembered text, the first one is checked, and its listener
		// sets selectedChord. Otherwise either a match is checked and its index picks the chord,
		// or the list is empty and selectedChord becomes null.
		if (this.chordGroup.getCheckedIndex() == -1 && this.chordGroup.getButtons().size > 0) {
			this.chordGroup.getButtons().first().setChecked(true);
		} else {
			if (chords.size > 0) {
				this.selectedChord = chords.get(this.chordGroup.getCheckedIndex());
			} else {
				this.selectedChord = null;
			}
		}

		// Runs even after the listener has already redrawn, so an empty result still clears the
		// cards.
		this.refreshLayouts();
	}

	private void refreshLayouts() {
		// Hiding the remove-chord button with no selection means its handler is reached only while
		// a chord is selected.
		removeChordButton.setVisible(selectedChord != null);
		this.layoutTable.clear();
		this.layoutTitleLabel.setText("");

		if (selectedChord == null) {
			return;
		}

		this.layoutTitleLabel.setText(selectedChord.toString());

		final Array<Frets> layouts = selectedChord.getLayoutFrets();

		for (int i = 0; i < layouts.size; i++) {
			// Built non-editable, so tapping a card plays the chord instead of editing it.
			ChordDiagram layout = new ChordDiagram(250, 300, layouts.get(i));
			ImageButton2 editButton = new ImageButton2(IconType.ICON_EDIT.toDrawable(), skin);
			// j fixes this card's index for the edit and remove handlers; each change rebuilds all
			// cards, so the indices stay matched to the chord's layout list.
			final int j = i;
			editButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					LayoutEditorDialog.showLayoutDialog(selectedChord,
							layouts.get(j),
							new ResultCallback<Frets>() {
						@Override
						public void onResult(Frets result, Throwable error) {
							if (result != null) {
								// The edited result replaces the layout at index j.
								ChordScreen.this.selectedChord.replaceLayout(result, j);
								ChordScreen.this.refreshLayouts();
							}
						}
					});
				}
			});
			ImageButton2 removeButton = new ImageButton2(IconType.ICON_REMOVE.toDrawable(), skin);
			removeButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					DialogHelper.showChoiceDialog(
							TextKey.DELETE_CHORD_LAYOUT.translate(),
							TextKey.ARE_YOU_SURE.translate(),
							TextKey.YES.translate(),
							TextKey.NO.translate(),
							new Callback<Boolean>() {
						@Override
						public void accept(Boolean value) {
							if (value) {
								// Removes the layout at index j only after the user confirms with
								// yes.
								ChordScreen.this.selectedChord.removeLayout(j);
								ChordScreen.this.refreshLayouts();
							}
						}
					});
				}
			});

			Table titleTable = new Table(skin);
			titleTable.defaults().pad(0, 2, 0, 2);
			titleTable.add().growX();
			titleTable.add(removeButton);
			titleTable.add(editButton);

			Table holderTable = new Table(skin);
			holderTable.setBackground(IconType.WHITE.toDrawable());
			holderTable.defaults();
			holderTable.add(titleTable).growX().row();
			holderTable.add(layout).grow();

			this.layoutTable.add(holderTable).grow();
			// two diagrams per row
			if (i > 0 && (i + 1) % 2 == 0) {
				// Cards at i = 1, 3, 5 end a row, so cards 0 and 1 share the first row, 2 and 3
				// the second.
				this.layoutTable.row();
			}
		}

		// A growing empty cell after the cards takes up the spare space.
		this.layoutTable.add().grow().row();
	}

	@Override
	public void goBack() {
		GuitarGame.showInterstitial("chords_back");
		game.setScreen(game.startScreen);
	}
}
