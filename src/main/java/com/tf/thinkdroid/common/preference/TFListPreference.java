package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.ListPreference;

/**
 * A list preference row made in code.
 */
public class TFListPreference extends ListPreference {

	public TFListPreference(Context context) {
		super(context);
	}
}
