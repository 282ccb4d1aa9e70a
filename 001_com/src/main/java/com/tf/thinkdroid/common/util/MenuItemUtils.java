package com.tf.thinkdroid.common.util;

import android.view.View;
import android.widget.TextView;

/**
 * Look of the menu buttons and list titles.
 */
public final class MenuItemUtils {

	/** Makes a menu button focusable, so it can be reached with keys as well as touched. */
	public static void setupView(View view) {
		view.setFocusable(true);
		view.setClickable(true);
	}

	/** Keeps a title on one line, ending with an ellipsis when it is too long. */
	public static void applyTextStyle(TextView view) {
		view.setSingleLine(true);
		view.setEllipsize(android.text.TextUtils.TruncateAt.END);
	}
}
