package com.tf.thinkdroid.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the media mount broadcasts to a listener: a mount changes the media, an unmount the
 * storages.
 */
public class MediaMountReceiver extends BroadcastReceiver {

	private final MediaMountListener listener;

	public MediaMountReceiver(MediaMountListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			listener.onMediaChanged();
		} else {
			listener.onStorageChanged();
		}
	}
}
