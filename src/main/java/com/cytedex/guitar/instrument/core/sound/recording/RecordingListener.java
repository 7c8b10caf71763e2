/*
 * Callbacks the Recorder uses: state changes, asynchronous loading of a recording, and handing
 * over a finished non-empty take.
 */
package com.cytedex.guitar.instrument.core.sound.recording;

import ar.bridavan.billing.ResultCallback;

public interface RecordingListener {
	void onStateChanged(Recorder.State newState);

	void loadRecording(ResultCallback<Recording> recordingResultCallback);

	void onRecordingSaved(Recording recording);
}
