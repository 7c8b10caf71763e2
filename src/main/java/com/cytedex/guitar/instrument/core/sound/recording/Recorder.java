/*
 * Runs a three-state machine (Idle, Recording, Playback) for capturing and replaying note events.
 * Notes passed to recordNote get a timestamp measured from the start time and are added to a
 * Recording. Playback schedules one task per event on the shared libGDX Timer and returns to Idle
 * when the last event's task runs. Loading and saving go through the RecordingListener, which also
 * hears every state change made through setState.
 */
package com.cytedex.guitar.instrument.core.sound.recording;

import com.badlogic.gdx.utils.Timer;
import ar.bridavan.billing.ResultCallback;
import com.cytedex.guitar.GuitarGame;

public class Recorder {
	public enum State {Idle, Recording, Playback}

	private long startTime;
	private Recording recording;
	private RecordingListener listener;
	private State state = State.Idle;

	public void setListener(RecordingListener listener) {
		this.listener = listener;
		// The new listener is told the current state at once, so it reflects that state before any
		// change happens.
		listener.onStateChanged(state);
	}

	public void recordNote(int string, int fret, float volume) {
		if (getState() == State.Recording) {
			// Elapsed nanoseconds times 1e-9 give seconds: a note played 1,500,000,000 ns after
			// the start gets time 1.5.
			recording.events.add(new NoteEvent((System.nanoTime() - startTime) * 0.000000001f, string, fret, volume));
		}
	}

	public void update() {
		switch (state) {
			case Idle:
				// While idle, each update asks the listener for a recording. When one arrives
				// without error, it replaces the current recording and playback starts.
				loadRecording();
				break;
		}
	}

	public void reset() {
		// Clearing the shared Timer instance cancels every task scheduled on it, including any
		// pending playback notes.
		Timer.instance().clear();
		recording = null;
		setState(State.Idle);
	}

	private void loadRecording() {
		listener.loadRecording(new ResultCallback<Recording>() {
			@Override
			public void onResult(Recording result, Throwable e) {
				if (e == null) {
					recording = result;
					togglePlayback();
				}
			}
		});
	}

	public void toggleRecording() {
		switch (state) {
			case Idle:
				startRecording();
				break;
			case Recording:
				stopRecording();
				break;
			case Playback:
				stopPlayback();
				// Playback is stopped first so that its scheduled notes do not sound during the
				// new take.
				startRecording();
				break;
		}
	}

	public void togglePlayback() {
		switch (state) {
			case Idle:
				startPlayback();
				break;
			case Playback:
				stopPlayback();
				break;
		}
	}

	private void startRecording() {
		if (recording == null) {
			recording = new Recording();
		}
		// An existing recording object is reused and its events are wiped, so a loaded recording
		// is overwritten by the new take.
		recording.clear();

		startTime = System.nanoTime();

		setState(State.Recording);
	}

	private void stopPlayback() {
		Timer.instance().clear();
		setState(State.Idle);
	}

	private void stopRecording() {
		// A take with no events is dropped instead of being handed to the listener.
		if (recording.events.size > 0) {
			listener.onRecordingSaved(recording);
		} else {
			recording = null;
		}

		setState(State.Idle);
	}

	private void startPlayback() {
		for (int i = 0; i < recording.events.size; i++) {
			final NoteEvent event = recording.events.get(i);
			final int index = i;
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					GuitarGame.track.player.playFromEvent(event);
					// Each task captured its own index, so only the last event's task ends
					// playback. Each task is delayed by its event's own time, so with time-ordered
					// events playback ends on the final note.
					if (index == recording.events.size - 1) {
						stopPlayback();
					}
				}
			}, event.time);
		}

		setState(State.Playback);
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}

	public boolean isEmpty() {
		return recording == null || recording.events == null || recording.events.size == 0;
	}
}
