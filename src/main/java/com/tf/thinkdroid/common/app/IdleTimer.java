/*
 * Gives a TimeoutListener a 30-minute idle limit, a broadcast action kept to this package and its
 * pending intent; on timeout it starts the home screen as a new task.
 */
package com.tf.thinkdroid.common.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the application's screens after half an hour without a touch.
 */
final class IdleTimer implements TimeoutListener {
	private static final String ACTION = "com.tf.thinkdroid.idle.timeout";
	private final Context context;

	IdleTimer(Context context) {
		this.context = context;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public int getIdleTimeout() {
		// 30 × 60 × 1000 = 1,800,000 ms.
		return 30 * 60 * 1000;
	}

	@Override
	public PendingIntent getPendingIntent() {
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per call.
		return PendingIntent.getBroadcast(context, 0, new Intent(ACTION).setPackage(context.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onTimeout(Context context) {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
	}
}
