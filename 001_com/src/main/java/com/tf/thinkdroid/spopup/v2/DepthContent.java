package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A content shown one level deeper than a popup's tabs, over them (a sub tab's page).
 */
public final class DepthContent {

	private DepthContent() {
	}

	/** The view of a depth content; told when the popup is docked or floats again. */
	public static class DepthContentLayout extends LinearLayout {

		public DepthContentLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		/** Called when the popup is docked; the contents that lay out otherwise then override it. */
		public void onDocked() {
		}

		public void onUndocked() {
		}
	}
}
