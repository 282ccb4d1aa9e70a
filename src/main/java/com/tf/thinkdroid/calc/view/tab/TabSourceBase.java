package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;

/**
 * What the sheet tabs draw with, made for the screen's context.
 */
public abstract class TabSourceBase {

	protected final Context context;

	protected TabSourceBase(Context context) {
		this.context = context;
	}
}
