/*
 * Shows three recorder controls (open, play or stop, record) and forwards their clicks to the
 * player's recorder. As the recorder's listener it redraws the buttons on every state change. When
 * a recording is saved, it asks for a name and stores the recording in the database. When a
 * recording is to be loaded, it shows the playback list.
 */
package com.cytedex.guitar.screen.main.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cytedex.framework.ui2.ImageButton2;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;
import com.cytedex.guitar.database.GuitarDatabase;
import com.cytedex.guitar.text.TextKey;
import com.cytedex.guitar.instrument.core.sound.recording.Recorder;
import com.cytedex.guitar.instrument.core.sound.recording.Recording;
import com.cytedex.guitar.instrument.core.sound.recording.RecordingListener;
import com.cytedex.guitar.dialogs.DialogHelper;
import com.cytedex.guitar.ui.IconType;

public class RecorderBar extends Table implements RecordingListener {
	private ImageButton2 loadButton;
	private ImageButton2 playButton;
	private ImageButton2 recordButton;

	public RecorderBar() {
		loadButton = createButton(IconType.ICON_LOAD, RecorderAction.Open);
		playButton = createButton(IconType.ICON_PLAY, RecorderAction.PlayStop);
		recordButton = createButton(IconType.ICON_RECORD, RecorderAction.Record);

		defaults().size(80);
		add(loadButton);
		add(playButton);
		add(recordButton);
	}

	/**
	 * Each button maps to one recorder call. Whether a click can reach it is decided by the
	 * touchability set in onStateChanged, not checked here.
	 */
	public ImageButton2 createButton(IconType icon, final RecorderAction action) {
		ImageButton2 button = new ImageButton2(icon.toDrawable(), GuitarGame.assets.skin, "icon");
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				switch (action) {
					case Open:
						GuitarGame.track.player.recorder.update();
						break;
					case PlayStop:
						GuitarGame.track.player.recorder.togglePlayback();
						break;
					case Record:
						GuitarGame.track.player.recorder.toggleRecording();
						break;
				}
			}
		});
		return button;
	}

	/**
	 * A grey tint plus disabled touch; the state switch below undoes this for each button that
	 * applies.
	 */
	private void disable(ImageButton2 button) {
		button.getImage().setColor(Color.GRAY);
		button.setTouchable(Touchable.disabled);
	}

	@Override
	public void onStateChanged(Recorder.State state) {
		Drawable play = IconType.ICON_PLAY.toDrawable();
		Drawable record = IconType.ICON_RECORD.toDrawable();
		Drawable stop = IconType.ICON_STOP.toDrawable();

		// Everything starts disabled; the current state enables what applies
		disable(loadButton);
		disable(playButton);
		disable(recordButton);

		// Idle enables load and record, and play only when the recorder holds something. Recording
		// leaves only record enabled, shown as stop, and Playback leaves only play, shown as stop.
		// For example, during recording load and play stay grey and ignore touches.
		switch (state) {
			case Idle:
				loadButton.getImage().setColor(Color.BLUE);
				loadButton.setTouchable(Touchable.enabled);

				if (!GuitarGame.track.player.recorder.isEmpty()) {
					playButton.setImage(play);
					playButton.getImage().setColor(Color.GREEN);
					playButton.setTouchable(Touchable.enabled);
				} else {
					// The icon is reset to play even while disabled, so a stop icon left from
					// playback does not remain.
					playButton.setImage(play);
				}

				recordButton.setImage(record);
				recordButton.getImage().setColor(Color.RED);
				recordButton.setTouchable(Touchable.enabled);
				break;
			case Recording:
				recordButton.setImage(stop);
				recordButton.getImage().setColor(Color.CORAL);
				recordButton.setTouchable(Touchable.enabled);
				break;
			case Playback:
				playButton.setImage(stop);
				playButton.getImage().setColor(Color.YELLOW);
				playButton.setTouchable(Touchable.enabled);
				break;
		}
	}

	@Override
	public void onRecordingSaved(final Recording recording) {
		DialogHelper.showTextInputDialog(
			TextKey.NEW_RECORD.translate(),
			TextKey.RECORD_NAME.translate(),
			TextKey.OK.translate(),
			TextKey.CANCEL.translate(),
			false,
			new ResultCallback<String>() {
				@Override
				public void onResult(String result, Throwable error) {
					// Only a result without error names and stores the recording; otherwise
					// nothing is written.
					if (error == null) {
						recording.name = result;
						// A matching stored entry is deleted first, so the insert replaces it.
						if (GuitarDatabase.playbackExists(recording)) {
							GuitarDatabase.deletePlayback(recording);
						}
						GuitarDatabase.insertPlayback(recording);
					}
				}
			}
		);
	}

	@Override
	public void loadRecording(final ResultCallback<Recording> callback) {
		DialogHelper.showPlaybackList(new ResultCallback<Recording>() {
			@Override
			public void onResult(Recording value, Throwable error) {
				// The interstitial appears only when the list returns without error; the caller's
				// callback receives the value and error either way.
				if (error == null) {
					GuitarGame.showInterstitial("open_playback");
				}
				callback.onResult(value, error);
			}
		});
	}

	/**
	 * Picks which recorder call a button's click makes.
	 */
	private enum RecorderAction {
		Open, PlayStop, Record
	}

}
