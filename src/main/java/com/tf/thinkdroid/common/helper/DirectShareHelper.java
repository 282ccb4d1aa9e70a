package com.tf.thinkdroid.common.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the device's sharing settings while a screen is shown; when they change, the screen
 * hands its document to S Beam again.
 */
public class DirectShareHelper extends ContentObserver {

	private final SbeamCallback callback;
	private final Context context;
	private boolean registered = false;

	public DirectShareHelper(Handler handler, SbeamCallback callback) {
		super(handler);
		this.callback = callback;
		this.context = (Context) callback;
	}

	public void register() {
		if (!registered) {
			context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
			registered = true;
		}
		callback.setSBeamUris();
	}

	public void unregister() {
		if (registered) {
			context.getContentResolver().unregisterContentObserver(this);
			registered = false;
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		callback.setSBeamUris();
	}
}
