package com.tf.thinkdroid.recognize.language;

import java.util.List;

/**
 * Told the text the handwriting recognizer read from the strokes.
 */
public interface LanguageRecognizerListener {

	/**
	 * @param result the best reading
	 * @param candidates all readings, the best first, or null
	 */
	void onLanguageRecognized(String result, List candidates);
}
