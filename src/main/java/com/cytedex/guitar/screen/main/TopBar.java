/*
 * Builds the bar at the top of the game screen. It has a row with the recorder controls and five
 * navigation icons, and below it a row of toggle buttons, one per play mode. Mode buttons add each
 * user choice to the screen's modeChanges and then call setMode, which shows an interstitial once
 * the count passes four. Navigation buttons switch to other screens of the game. The store's atlas
 * is loaded on first use while a wait dialog polls the asset manager.
 */
package com.cytedex.guitar.screen.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cytedex.framework.ui.BaseDialog;
import com.cytedex.framework.ui2.ImageButton2;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.instrument.PlayMode;
import com.cytedex.guitar.dialogs.DialogHelper;
import com.cytedex.guitar.screen.main.widget.RecorderBar;
import com.cytedex.guitar.ui.IconType;
import com.cytedex.guitar.ui.SkinStyles;

public class TopBar extends Table {
	/**
	 * Owning screen; supplies the game for screen switches and receives mode changes and their
	 * count.
	 */
	private final GameScreen screen;

	/**
	 * Left accessible within the package so GameScreen can register it as the recorder's listener.
	 */
	protected RecorderBar recorderBar;

	private ImageButton2 songsButton;
	private ImageButton2 chordsButton;
	private ImageButton2 storeButton;
	private ImageButton2 optionsButton;
	private ImageButton2 infoButton;

	/**
	 * Second row of the bar; emptied and refilled by buildModeButtons, which GameScreen calls
	 * again on every show.
	 */
	private Table modePanel;

	public TopBar(GameScreen screen) {
		super(GuitarGame.assets.skin);
		this.screen = screen;

		setBackground(GuitarGame.assets.skin.getDrawable("titlebar"));

		recorderBar = new RecorderBar();
		infoButton = createNavButton(IconType.ICON_LOVE, Section.Info);
		songsButton = createNavButton(IconType.ICON_SONGS, Section.Songs);
		chordsButton = createNavButton(IconType.ICON_CHORDS, Section.Chords);
		storeButton = createNavButton(IconType.ICON_INSTRUMENTS, Section.Store);
		optionsButton = createNavButton(IconType.ICON_OPTIONS, Section.Options);

		modePanel = new Table();
		buildModeButtons();

		Table navBar = new Table();

		navBar.add(recorderBar);
		// This empty growing cell pushes the navigation icons to the right edge and keeps the
		// recorder controls at the left.
		navBar.add().growX();
		navBar.add(songsButton).size(80);
		navBar.add(chordsButton).size(80);
		navBar.add(storeButton).size(80);
		navBar.add(optionsButton).size(80);
		navBar.add(infoButton).size(80);

		add(navBar).grow().row();
		add(modePanel).grow();

	}

	/**
	 * Recreates the mode toggles in PlayMode order; Chord and Mix get no button when no song is
	 * loaded. Clearing first keeps repeated calls from stacking duplicate buttons.
	 */
	protected void buildModeButtons() {
		modePanel.clearChildren();

		ButtonGroup<TextButton> group = new ButtonGroup<>();
		// With both counts at one, the group keeps exactly one mode checked, and checking another
		// button unchecks the old one.
		group.setMinCheckCount(1);
		group.setMaxCheckCount(1);

		for (int i = 0; i < PlayMode.values().length; i++) {
			final PlayMode mode = PlayMode.values()[i];
			// Skipped without a song to match GameScreen, which has no Chord or Mix panel then.
			if (GuitarGame.song == null && (mode == PlayMode.Chord || mode == PlayMode.Mix)) {
				continue;
			}
			final TextButton button = new TextButton(TextKey.translateKey(PlayMode.values()[i].label), GuitarGame.assets.skin, SkinStyles.toggleModesStyle());
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Only the newly checked button acts; the button the group unchecks also
					// fires, but it is ignored here.
					if (button.isChecked()) {
						// Counted before setMode so that setMode sees it: the fifth user choice
						// after a show makes it 5, which exceeds four, so setMode resets it and
						// shows an interstitial.
						screen.modeChanges++;
						GuitarGame.analytics.trackModeSelected(mode);
						screen.setMode(mode);
						System.out.println(screen.modeChanges);
					}
				}
			});
			// Turned off before setChecked so that marking the saved mode does not run the
			// listener, which would count a change and call setMode while building.
			button.setProgrammaticChangeEvents(false);
			button.setChecked(mode == GuitarGame.options.lastMode);
			modePanel.add(button).growX();
			group.add(button);
		}
	}

	/**
	 * Icon button whose click acts on the given section: Songs, Chords and Options switch straight
	 * to their screens, Info opens the more menu, and Store may load its atlas first.
	 */
	public ImageButton2 createNavButton(IconType icon, final Section section) {
		ImageButton2 button = new ImageButton2(icon.toDrawable(), GuitarGame.assets.skin, "icon");
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				switch (section) {
					case Songs:
						screen.game.setScreen(screen.game.songsScreen);
						break;
					case Chords:
						screen.game.setScreen(screen.game.chordsScreen);
						break;
					case Store:
						// A null atlas means the catalog is not loaded yet; once it is stored it
						// is reused, so later visits switch at once.
						if (GuitarGame.assets.atlas == null) {
							// Load the store atlas first, polling the asset manager while a wait dialog is shown
							GuitarGame.assets.assetManager.load("catalog/catalog.atlas", TextureAtlas.class);
							final BaseDialog waitDialog = DialogHelper.showWaitDialog(TextKey.LOADING_VALUE.translateWith(TextKey.STORE.translate()));
							// Runs every frame while the dialog is on the stage; update returns
							// true once all queued assets have finished loading.
							waitDialog.addAction(Actions.forever(Actions.run(new Runnable() {
								@Override
								public void run() {
									if (GuitarGame.assets.assetManager.update()) {
										// The screen switch happens in a posted runnable, outside
										// the dialog's running action.
										Gdx.app.postRunnable(new Runnable() {
											@Override
											public void run() {
												waitDialog.hide();
												GuitarGame.assets.atlas = GuitarGame.assets.assetManager.get("catalog/catalog.atlas", TextureAtlas.class);
												screen.game.setScreen(screen.game.storeScreen);
												System.gc();
											}
										});
										// Stops the forever action right after posting, so the
										// completion work is queued only once.
										waitDialog.clearActions();
									}
								}
							})));
						} else {
							screen.game.setScreen(screen.game.storeScreen);
						}
						break;
					case Options:
						screen.game.setScreen(screen.game.optionsScreen);
						break;
					case Info:
						DialogHelper.showMoreMenu();
						break;
				}
			}
		});
		return button;
	}
}
