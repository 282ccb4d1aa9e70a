/*
 * Shows a link in the text with its underline.
 */
package com.tf.thinkdroid.common.app;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link drawn underlined.
 */
public class URLSpanUnderline extends URLSpan {

	public URLSpanUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// Set explicitly after super, so the link stays underlined whatever the base span chose.
		ds.setUnderlineText(true);
	}
}
