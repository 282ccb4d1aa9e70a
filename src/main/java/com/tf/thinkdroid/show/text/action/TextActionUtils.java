package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * Word bounds in a shape's text, for the text actions that widen a caret to the word around it.
 */
public final class TextActionUtils {

	private TextActionUtils() {
	}

	/**
	 * The offset where the word holding the offset starts (the offset itself when the character
	 * before it is no letter or digit).
	 */
	public static int getWordStart(DefaultStyledDocument doc, int offset) {
		String text = doc.getText();
		int start = Math.max(0, Math.min(offset, text.length()));
		while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
			start--;
		}
		return start;
	}

	/**
	 * The offset where the word holding the offset ends (the offset itself when the character at
	 * it is no letter or digit).
	 */
	public static int getWordEnd(DefaultStyledDocument doc, int offset) {
		String text = doc.getText();
		int end = Math.max(0, Math.min(offset, text.length()));
		while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
			end++;
		}
		return end;
	}
}
