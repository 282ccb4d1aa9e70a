package com.tf.thinkdroid.common.util;

import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

/**
 * Helpers for styled text.
 */
public final class SpanUtils {

	private SpanUtils() {
	}

	/**
	 * Removes the spans that only the editor uses (selection, composing text, watchers...), keeping
	 * the character and paragraph styles, so the text can leave the editor (e.g. to the clipboard).
	 */
	public static void clean(Spannable text) {
		Object[] spans = text.getSpans(0, text.length(), Object.class);
		for (Object span : spans) {
			if (!(span instanceof CharacterStyle) && !(span instanceof ParagraphStyle)) {
				text.removeSpan(span);
			}
		}
	}
}
