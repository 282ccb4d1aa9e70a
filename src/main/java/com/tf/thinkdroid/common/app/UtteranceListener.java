package com.tf.thinkdroid.common.app;

import android.speech.tts.TextToSpeech;

/**
 * Ends the screen's reading aloud when the speech engine has spoken the last piece.
 */
class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {

	private final TFActivity activity;

	UtteranceListener(TFActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		activity.isSpeaking = false;
	}
}
