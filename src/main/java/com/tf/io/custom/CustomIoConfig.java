package com.tf.io.custom;

import com.tf.io.custom.provider.http.HttpFileObject;

/**
 * Which file object serves a path: the platform's handler first, then the built-in kinds
 * (http: and https: URLs).
 */
public final class CustomIoConfig {
	private static CustomIoHandler handler;

	private CustomIoConfig() {
	}

	public static synchronized void setHandler(CustomIoHandler newHandler) {
		handler = newHandler;
	}

	public static synchronized CustomIoHandler getHandler() {
		return handler;
	}

	/** The custom file object of the path, or null for a plain local path. */
	public static CustomFileObject createFileObject(String path) {
		CustomIoHandler h = getHandler();
		if (h != null) {
			CustomFileObject object = h.createFileObject(path);
			if (object != null) {
				return object;
			}
		}
		String lower = path.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return new HttpFileObject(path);
		}
		return null;
	}
}
