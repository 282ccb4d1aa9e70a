package com.tf.thinkdroid.common.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the device's S Beam setting (while registered) and has the screen set its Beam URIs
 * again when it changes.
 */
public class SBeamSettingsObserver extends ContentObserver {

	private final SBeamUriUpdater updater;

	public SBeamSettingsObserver(Handler handler, SBeamUriUpdater updater) {
		super(handler);
		this.updater = updater;
	}

	public void register() {
		((Context) updater).getContentResolver().registerContentObserver(Settings.System.getUriFor("sbeam"), false, this);
	}

	public void unregister() {
		((Context) updater).getContentResolver().unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		updater.setSBeamUris();
	}
}
