package com.tf.thinkdroid.common.app;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Told when the user has been idle for its timeout: an alarm sends its pending intent, whose
 * broadcast action is getAction().
 */
public interface TimeoutListener {
	String getAction();

	int getIdleTimeout();

	PendingIntent getPendingIntent();

	void onTimeout(Context context);
}
