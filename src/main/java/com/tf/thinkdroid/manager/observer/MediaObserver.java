package com.tf.thinkdroid.manager.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;

/**
 * Watches one content source for changes and runs a callback on the UI thread once the changes
 * have settled for {@link #delay} milliseconds; a burst of changes gives one call.
 */
public final class MediaObserver {

	/** The files of the external storage. */
	public static final int DEFAULT_SOURCE = 0;
	public static final int EXTERNAL_STORAGE_URI = 1;
	public static final int INTERNAL_STORAGE_URI = 2;
	/** The media files (images, audio, video) of the external storage. */
	public static final int MEDIA_URI = 3;
	public static final int TYPE_MEDIA = MEDIA_URI;
	/** The recent files list. */
	public static final int TYPE_FILE = 4;

	final Runnable callback;
	final long delay = 500L;
	boolean active;
	private final int source;
	private DelayedRunTask pending;
	private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			if (active && (pending == null || pending.getStatus() == AsyncTask.Status.FINISHED)) {
				pending = new DelayedRunTask(MediaObserver.this);
				pending.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	};

	public MediaObserver(Context context, int source, Runnable callback) {
		this.source = source;
		this.callback = callback;
	}

	private Uri getUri(Context context) {
		switch (source) {
		case INTERNAL_STORAGE_URI:
			return MediaStore.Files.getContentUri("internal");
		case MEDIA_URI:
			return Uri.parse("content://media/external");
		case TYPE_FILE:
			return RecentFilesProvider.getContentUri(context);
		default:
			return MediaStore.Files.getContentUri("external");
		}
	}

	public void register(Context context) {
		active = true;
		context.getContentResolver().registerContentObserver(getUri(context), true, observer);
	}

	public void unregister(Context context) {
		active = false;
		context.getContentResolver().unregisterContentObserver(observer);
	}
}
