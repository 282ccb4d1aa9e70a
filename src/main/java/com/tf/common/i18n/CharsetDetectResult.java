package com.tf.common.i18n;

/**
 * The character set a text was found to be written in, with how sure the finding is (0-100).
 */
public final class CharsetDetectResult {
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
