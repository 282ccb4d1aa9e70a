package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;

/**
 * A check box preference row made in code.
 */
public class TFCheckBoxPreference extends CheckBoxPreference {

	public TFCheckBoxPreference(Context context) {
		super(context);
	}
}
