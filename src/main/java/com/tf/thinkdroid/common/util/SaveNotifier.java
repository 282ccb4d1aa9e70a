package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.Thumbnailable;

/**
 * Tells the file lists that a document's thumbnail changed once its screen saved it.
 */
public final class SaveNotifier {

	private static final int THUMBNAIL_WIDTH = 400;
	private static final int THUMBNAIL_HEIGHT = 533;

	private SaveNotifier() {
	}

	/**
	 * Stores the screen's thumbnail of its document and broadcasts "com.tf.intent.action.SAVE_THUMBNAIL"
	 * with the document's URI and the screen's intent extras, as the file lists listen for it.
	 */
	public static void onThumbnailsSaved(Activity activity) {
		Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
		if (uri == null || !(activity instanceof Thumbnailable)) {
			return;
		}
		if (!ThumbnailUtils.saveThumbnail(activity, (Thumbnailable) activity, THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT)) {
			return;
		}
		Intent intent = new Intent("com.tf.intent.action.SAVE_THUMBNAIL");
		intent.setData(uri);
		if (activity.getIntent().getExtras() != null) {
			intent.putExtras(activity.getIntent().getExtras());
		}
		activity.sendBroadcast(intent);
	}
}
