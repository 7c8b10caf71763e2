package com.cytedex.guitar.screen.main;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cytedex.framework.util.Callback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.instrument.PlayMode;
import com.cytedex.guitar.screen.FadingScreen;
import com.cytedex.guitar.dialogs.DialogHelper;
import com.cytedex.guitar.fretboard.touch.TouchFretboard;
import com.cytedex.guitar.ui.tiles.NoteSelectorPanel;
import com.cytedex.guitar.ui.reset.ResetDragPanel;
import com.cytedex.guitar.ui.touch.TouchDragPanel;

/**
 * Main play screen: a top bar above a content table that holds the panel for the current play
 * mode, swapped by setMode.
 */
public class GameScreen extends FadingScreen {
	private TopBar topBar;

	private Table content;

	private TouchFretboard chordsPanel;
	private NoteSelectorPanel mixPanel;
	private ResetDragPanel realPanel;
	private TouchDragPanel soloPanel;
	public int modeChanges;

	public GameScreen(GuitarGame game) {
		super("GameScreen", game);

		topBar = new TopBar(this);
		content = new Table();
		// Makes whichever mode panel is added fill the whole content area.
		content.defaults().grow();
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		GuitarGame.track.player.updateVolumesAndPitches(delta);
	}

	// ---------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------

	@Override
	public void show() {
		super.show();

		root.add(topBar).growX().row();
		root.add(content).grow().row();

		// Recorder state changes go to the top bar's recorder controls, which enable and disable
		// their buttons from them.
		GuitarGame.track.player.recorder.setListener(topBar.recorderBar);

		// Rebuilt on every show so the mode buttons match the current song and the saved mode.
		topBar.buildModeButtons();

		// Chord and Mix panels are only available with a song
		if (GuitarGame.song != null) {
			chordsPanel = new TouchFretboard();
		}
		if (GuitarGame.song != null) {
			mixPanel = new NoteSelectorPanel();
		}
		realPanel = new ResetDragPanel();
		soloPanel = new TouchDragPanel();

		// Without a song the Chord and Mix panels are never created, so a saved Chord or Mix mode
		// falls back to Solo. setMode also writes that fallback into the options.
		if (GuitarGame.song != null) {
			setMode(GuitarGame.options.lastMode);
		} else if (GuitarGame.options.lastMode == PlayMode.Chord || GuitarGame.options.lastMode == PlayMode.Mix) {
			setMode(PlayMode.Solo);
		} else {
			setMode(GuitarGame.options.lastMode);
		}

		if (GuitarGame.options.firstTime) {
			DialogHelper.showWelcomeDialog();
		}

		if (GuitarGame.options.adEnabled) {
			Image image = new Image(skin.newDrawable("white", Color.BLACK));
			image.setSize(game.getStage().getWidth(), 100);
			root.addActor(image);
		}
		// Reset on every show, so the interstitial count starts fresh each time the screen
		// appears.
		modeChanges = 0;
	}

	@Override
	public void hide() {
		GuitarGame.track.player.recorder.reset();
		super.hide();
	}

	/**
	 * Stores the mode in the options and swaps the content panel. Chord or Mix without a song
	 * leaves the content empty.
	 */
	public void setMode(PlayMode mode) {
		GuitarGame.track.player.sustain = mode == PlayMode.Solo;

		GuitarGame.options.lastMode = mode;

		content.clearChildren();
		switch (mode) {
			case Solo:
				content.add(soloPanel);
				break;
			case Real:
				content.add(realPanel);
				break;
			case Chord:
				if (GuitarGame.song != null) {
					content.add(chordsPanel);
				}
				break;
			case Mix:
				if (GuitarGame.song != null) {
					content.add(mixPanel);
				}
				break;
		}

		// Keeps the top bar drawn above the content after the panel swap.
		topBar.toFront();
		// TopBar increments modeChanges before calling setMode, so the fifth counted change (count
		// 5) shows the interstitial and resets the count to 0.
		if(modeChanges > 4) {
			modeChanges = 0;
			game.showInterstitial("change-mode");
		}
	}
	
	@Override
	public void onExit() {
		super.onExit();
		DialogHelper.showChoiceDialog(TextKey.EXIT.translate(), TextKey.EXIT_EXPLANATION.translate(), TextKey.YES.translate(), TextKey.NO.translate(), new Callback<Boolean>() {
			@Override
			public void accept(Boolean hasAccept) {
				// Exits only on a yes answer; no keeps the screen open.
				if (hasAccept) {
					game.exit();
				}
			}
		});
	}

}
