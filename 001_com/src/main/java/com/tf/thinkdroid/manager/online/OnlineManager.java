package com.tf.thinkdroid.manager.online;

import com.tf.thinkdroid.common.app.TFApplication;

/**
 * Holds the program's online session; it is made on first use.
 */
public final class OnlineManager {

	private static OnlineSession session;

	public static synchronized OnlineSession getSession() {
		if (session == null) {
			session = new OnlineSession(TFApplication.applicationContext);
		}
		return session;
	}
}
