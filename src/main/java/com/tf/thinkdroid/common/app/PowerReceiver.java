package com.tf.thinkdroid.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Saves the document of a screen when the battery runs low or the device shuts down, as the
 * interval save would.
 */
class PowerReceiver extends BroadcastReceiver {

	private final TFActivity activity;

	PowerReceiver(TFActivity activity) {
		this.activity = activity;
	}

	static IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.isIntervalSaveEnabled() && !activity.isFinishing()) {
			activity.doIntervalSave();
		}
	}
}
