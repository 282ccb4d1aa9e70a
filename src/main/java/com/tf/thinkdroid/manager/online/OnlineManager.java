package com.tf.thinkdroid.manager.online;

import android.app.Activity;

import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.util.ArrayList;

/**
 * Holds the program's online session; it is made on first use. The screen showing an online
 * service attaches to it and registers its listener, which is told of the files that changed.
 */
public final class OnlineManager {

	private static OnlineSession session;
	private static Activity activity;
	private static final ArrayList<OnlineListener> listeners = new ArrayList<OnlineListener>();

	public static synchronized OnlineSession getSession() {
		if (session == null) {
			session = new OnlineSession(TFApplication.applicationContext);
		}
		return session;
	}

	public static void attach(Activity activity) {
		OnlineManager.activity = activity;
	}

	public static void detach() {
		activity = null;
	}

	public static void register(OnlineListener listener) {
		listeners.add(listener);
	}

	/** Forgets every registered listener. */
	public static void clear() {
		listeners.clear();
	}

	static void filesChanged(ArrayList<ManagedFile> files) {
		for (OnlineListener listener : new ArrayList<OnlineListener>(listeners)) {
			listener.onFilesChanged(files);
		}
	}
}
