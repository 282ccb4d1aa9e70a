package com.tf.common.i18n;

/**
 * A character set guessed for a text, with the confidence of the guess (0 to 100).
 */
public class CharsetDetectResult {

	private final String charsetName;
	private final int confidence;

	public CharsetDetectResult(String charsetName, int confidence) {
		this.charsetName = charsetName;
		this.confidence = confidence;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public int getConfidence() {
		return confidence;
	}
}
