package com.tf.common.i18n;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Guesses the character set of a text from its bytes (ICU's detector), with how sure the guess
 * is.
 */
public class CharsetDetector {

	private final com.ibm.icu.text.CharsetDetector detector = new com.ibm.icu.text.CharsetDetector();

	/** The text to look at; the detector reads its first bytes. */
	public void setInput(InputStream in) throws IOException {
		detector.setText(in.markSupported() ? in : new BufferedInputStream(in));
	}

	/** The best guess; null when no character set fits the bytes. */
	public CharsetDetectResult detect() {
		com.ibm.icu.text.CharsetMatch match = detector.detect();
		return match == null ? null : new CharsetDetectResult(match.getName(), match.getConfidence());
	}
}
