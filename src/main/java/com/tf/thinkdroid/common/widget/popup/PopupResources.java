package com.tf.thinkdroid.common.widget.popup;

import android.content.res.Resources;

/**
 * The resources the popups of the running document screen are drawn with; set when the screen
 * starts.
 */
public final class PopupResources {

	public static Resources resources;
}
