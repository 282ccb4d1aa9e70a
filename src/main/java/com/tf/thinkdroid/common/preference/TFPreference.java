package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.Preference;

/**
 * A plain preference row made in code: a title, a summary and a click.
 */
public class TFPreference extends Preference {

	public TFPreference(Context context) {
		super(context);
	}
}
