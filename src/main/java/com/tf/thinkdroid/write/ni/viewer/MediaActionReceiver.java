package com.tf.thinkdroid.write.ni.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Passes storage (media) broadcasts to the write activity, which closes when its storage goes.
 */
class MediaActionReceiver extends BroadcastReceiver {

	private final AbstractWriteActivity owner;

	MediaActionReceiver(AbstractWriteActivity activity) {
		this.owner = activity;
	}

	static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// media broadcasts carry the storage as a file: uri
		filter.addDataScheme("file");
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			owner.onMediaActionPerformed(action);
		}
	}
}
