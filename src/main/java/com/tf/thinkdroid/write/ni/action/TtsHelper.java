package com.tf.thinkdroid.write.ni.action;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.tf.ni.Range;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the document aloud through the platform's text-to-speech: the selection when there is
 * one, otherwise the body text from the caret on. The engine is bound on first use.
 */
public class TtsHelper implements TextToSpeech.OnInitListener {

	private static final String TAG = "TtsHelper";

	private final AbstractWriteActivity mActivity;
	private final WriteInterface mNativeInterface;
	private TextToSpeech mTts;
	private boolean mReady;
	/** Set when the engine failed to initialise; the next use binds it again. */
	private boolean mFailed;
	/** Text asked for before the engine was ready; spoken once it is. */
	private String mPending;

	public TtsHelper(AbstractWriteActivity activity, WriteInterface nativeInterface) {
		mActivity = activity;
		mNativeInterface = nativeInterface;
	}

	/** Binds the engine ahead of the first speak, so it is ready when asked. */
	public void initUI() {
		if (mTts == null || mFailed) {
			if (mTts != null) {
				mTts.shutdown();
			}
			mFailed = false;
			mTts = new TextToSpeech(mActivity.getApplicationContext(), this);
		}
	}

	@Override
	public void onInit(int status) {
		mReady = status == TextToSpeech.SUCCESS;
		if (!mReady) {
			Log.w(TAG, "text-to-speech engine not available: " + status);
			mFailed = true;
			mPending = null;
			return;
		}
		if (mPending != null) {
			String text = mPending;
			mPending = null;
			speak(text);
		}
	}

	/** The installed engines, each a {@link TextToSpeech.EngineInfo}. */
	public List getEngines() {
		initUI();
		return new ArrayList(mTts.getEngines());
	}

	public void speak() {
		String text = getTextToSpeak();
		if (text == null || text.trim().length() == 0) {
			return;
		}
		initUI();
		if (!mReady) {
			mPending = mFailed ? null : text;
			return;
		}
		speak(text);
	}

	private void speak(String text) {
		int max = TextToSpeech.getMaxSpeechInputLength();
		if (text.length() > max) {
			text = text.substring(0, max);
		}
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "write-" + mActivity.getDocId());
	}

	/** The selected text, or the body text from the caret on. */
	private String getTextToSpeak() {
		int docId = mActivity.getDocId();
		if (mNativeInterface.hasSelection(docId)) {
			String selected = mNativeInterface.getSelectedText(docId);
			if (selected != null && selected.length() > 0) {
				return selected;
			}
		}
		Range range = new Range();
		mNativeInterface.getRange(docId, range);
		int start = range.mValid ? range.mStart : 0;
		return mNativeInterface.getTextInBody(docId, start, TextToSpeech.getMaxSpeechInputLength());
	}

	public boolean isSpeaking() {
		return (mTts != null && mTts.isSpeaking()) || mPending != null;
	}

	/** Stops the reading; tells whether anything was being read. */
	public boolean stop() {
		boolean speaking = isSpeaking();
		mPending = null;
		if (speaking && mTts != null) {
			mTts.stop();
		}
		return speaking;
	}

	public void destroy() {
		mPending = null;
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
			mTts = null;
		}
		mReady = false;
	}
}
