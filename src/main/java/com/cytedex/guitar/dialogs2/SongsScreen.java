/*
 * Lists the songs for the current track's instrument type, filtered by a search text and a
 * favourites-only toggle, and lets the user add, favourite, edit, delete or open a song.
 * createContent builds the search field, checkbox and scrolling list. show sets the title and
 * calls createWidgets, which queries the database again and rebuilds every row. Each filter change
 * and each successful add, edit or delete calls createWidgets again. Opening a song stores its id
 * in the options and leaves the screen. goBack compares the current selection with the one
 * recorded in show to decide whether to show an interstitial.
 */
package com.cytedex.guitar.dialogs2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.cytedex.framework.platform.Platform;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.framework.util.Callback;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.songs.Song;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.instrument.InstrumentType;
import com.cytedex.guitar.instrument.PlayMode;
import com.cytedex.guitar.screen.TitledScreen;
import com.cytedex.guitar.dialogs.DialogHelper;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;

public class SongsScreen extends TitledScreen {

	private TextField searchField;
	private CheckBox favouriteCheckBox;
	private Table songList;
	/**
	 * Selected song id captured in show. A null value makes goBack skip the comparison, so no
	 * interstitial is shown.
	 */
	public String initialSongKey;

	public SongsScreen(GuitarGame game) {
		super(game, TextKey.SONGS.key);
	}
	
	@Override
	public void show() {
		super.show();
		// The instrument type must be a valid index into InstrumentType.values().
		titleLabel.setText(TextKey.VALUE_SONGS.translateWith(TextKey.translateKey(InstrumentType.values()[GuitarGame.track.definition.type].label)));
		// createWidgets reads searchField and favouriteCheckBox, so createContent must have built
		// them before this call.
		createWidgets();
		// Captured after the list is built, so any selection made during this visit of the screen
		// counts as a change in goBack.
		initialSongKey = GuitarGame.options.getSelectedLastSongUUID();
	}

	@Override
	public void createContent() {
		super.createContent();
		
		searchField = new TextField("", skin, SkinStyles.textStyle());
		searchField.setMessageText(TextKey.SONG_NAME_OR_ARTIST.translate());
		searchField.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				createWidgets();
			}
		});

		favouriteCheckBox = new CheckBox(TextKey.SHOW_ONLY_FAVOURITE_SONGS.translate(), skin, SkinStyles.buttonStyle());
		favouriteCheckBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				createWidgets();
			}
		});

		songList = new Table();
		songList.top();
		ScrollPane pane = new ScrollPane(songList, skin);

		body.defaults().pad(10f);
		body.add(searchField).growX().row();
		body.add(favouriteCheckBox).left().growX().row();
		body.add(pane).grow().row();
		
		// Adds an empty 75-unit-high row below the list, but only when ads are enabled.
		if (GuitarGame.options.adEnabled) {
			body.add().height(75f).row();
		}
	}
	
	@Override
	public void createButtons() {
		ImageButton2 addButton = new ImageButton2(IconType.ICON_ADD.toDrawable(), skin, "icon");
		addButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SongEditorDialog.newSong(new ResultCallback<Song>() {
					
					@Override
					public void onResult(Song newSong, Throwable error) {
						// If the editor reports an error, the song is neither tracked nor stored,
						// and the list keeps its current rows.
						if (error != null) return;
						
						GuitarGame.analytics.trackSongAdded(newSong);
						GuitarDatabase.insertSong(newSong);
						SongsScreen.this.createWidgets();
					}
				});
			}
		});
		buttons.add(addButton);
		super.createButtons();
	}
	
	private void createWidgets() {
		// The last argument is the negated checkbox: unchecked passes true, checked passes false.
		// Clearing and re-adding every row makes each call a full rebuild.
		Array<Song> songs = GuitarDatabase.searchSongs(GuitarGame.track.definition.type, searchField.getText(), !favouriteCheckBox.isChecked());
		songList.clearChildren();
		for (int i = 0; i < songs.size; i++) {
			songList.add(createSongRow(songs.get(i), i)).growX().row();
		}
	}

	private Table createSongRow(final Song song, int index) {
		Table row = new Table();
		row.defaults().pad(10f);
		// Alternates backgrounds by index: row 0 gives (0+1)%2 = 1 and gets "alternatesongtable",
		// row 1 gives 0 and gets "songtable".
		row.setBackground(skin.getDrawable((index + 1) % 2 == 0 ? "songtable" : "alternatesongtable"));
		
		final ImageButton favButton = new ImageButton(skin, "fav");
		// Any positive fav value shows as a favourite, while clicks store only 1 or 0.
		favButton.setChecked(song.fav > 0);
		favButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GuitarGame.analytics.trackSongFavorited(song);

				song.fav = favButton.isChecked() ? 1 : 0;
				// The list is not rebuilt here, so with the favourites-only filter on, an
				// unfavourited row stays visible until the next rebuild.
				GuitarDatabase.updateSong(song);
			}
		});

		Label nameLabel = new Label(song.name, skin, SkinStyles.defaultStyle());
		nameLabel.setWrap(true);
		Label artistLabel = new Label(song.artist, skin, SkinStyles.smallStyle());
		artistLabel.setWrap(true);

		Table descriptionTable = new Table();
		descriptionTable.add(nameLabel).growX().left().row();
		descriptionTable.add(artistLabel).growX().left();

		descriptionTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// a song without an id is looked up in the database to get one
				if (Platform.isEmpty(song.id)) {
					// The id comes from the stored row matching this song's type, name and artist.
					Song copy = GuitarDatabase.findSongByArtistAndName(song.type, song.name, song.artist);
					GuitarGame.options.setSelectedLastSongUUID(copy.id);
				} else {
					GuitarGame.options.setSelectedLastSongUUID(song.id);
				}
				GuitarGame.options.capo = song.capo;
				GuitarGame.options.save();
				// Any mode other than Chord or Mix is replaced by Chord before the song is
				// restored.
				if (GuitarGame.options.lastMode != PlayMode.Chord && GuitarGame.options.lastMode != PlayMode.Mix) {
					GuitarGame.options.lastMode = PlayMode.Chord;
				}
				GuitarGame.assets.restoreLastSong();
				GuitarGame.analytics.trackSongOpened(song);
				goBack();
			}
		});

		ImageButton2 moreButton = new ImageButton2(IconType.ICON_MORE.toDrawable(), skin, "icon");
		moreButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				DialogHelper.showEditDeleteMenu(new Callback<Integer>() {
					
					@Override
					public void accept(Integer choice) {
						// The menu reports 0 (nothing), 1 (edit) or 2 (delete). Any other value
						// also does nothing.
						if (choice == 0) return;
						if (choice == 1) {
							SongEditorDialog.editSong(song, new ResultCallback<Song>() {
								
								@Override
								public void onResult(Song newSong, Throwable error) {
									if (error != null) return;
									
									GuitarDatabase.updateSong(newSong);
									SongsScreen.this.createWidgets();
								}
							});
						} else if (choice == 2) {
							// A song whose id the options still reference cannot be removed; the
							// user gets a failure message instead of the confirmation.
							if (GuitarGame.options.containsSongUUID(song.id)) {
								DialogHelper.showMessage(TextKey.REMOVE_SONG.translate(), TextKey.REMOVE_SONG_FAILED.translate());
								return;
							}
							DialogHelper.showChoiceDialog(TextKey.REMOVE_SONG.translate(), song.toString(), TextKey.YES.translate(), TextKey.NO.translate(), new Callback<Boolean>() {

								@Override
								public void accept(Boolean confirmed) {
									// Only a confirmed choice deletes the song and rebuilds the
									// list; declining leaves both unchanged.
									if (confirmed) {
										GuitarDatabase.deleteSong(song);
										SongsScreen.this.createWidgets();
									}
								}
							});
						}
					}
				});
			}
		});

		row.add(favButton);
		row.add(descriptionTable).grow();
		row.add(moreButton);
		return row;
	}
	
	@Override
	public void goBack() {
		// The interstitial is shown only when show recorded a non-null id and the selection now
		// differs from it. The start screen is set either way.
		if (initialSongKey != null && !initialSongKey.equals(GuitarGame.options.getSelectedLastSongUUID())) GuitarGame.showInterstitial("open_song");
		game.setScreen(game.startScreen);
	}
	

}
