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

		private boolean docked = false;

		public DepthContentLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		public void onDocked() {
			docked = true;
		}

		public void onUndocked() {
			docked = false;
		}
	}
}
