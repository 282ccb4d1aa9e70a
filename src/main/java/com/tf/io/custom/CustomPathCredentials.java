package com.tf.io.custom;

import java.util.HashMap;
import java.util.Map;

/**
 * The credentials the user gave for remote locations, by path: the one of the longest path that
 * starts the asked path is given. A credential is the user name and password as "user:password".
 */
public final class CustomPathCredentials {
	private static final Map<String, String> credentials = new HashMap<String, String>();

	private CustomPathCredentials() {
	}

	public static synchronized void setCredential(String path, String credential) {
		if (credential == null) {
			credentials.remove(path);
		} else {
			credentials.put(path, credential);
		}
	}

	/** The credential for the path, or null. */
	public static synchronized String getCredential(String path) {
		String best = null;
		int bestLength = -1;
		for (Map.Entry<String, String> e : credentials.entrySet()) {
			String key = e.getKey();
			if (path.startsWith(key) && key.length() > bestLength) {
				best = e.getValue();
				bestLength = key.length();
			}
		}
		return best;
	}

	/** The user name of the path's credential (all of it when it has no colon), or null. */
	public static String getUser(String path) {
		String credential = getCredential(path);
		return credential == null ? null : credential.split(":", 2)[0];
	}

	/** The password of the path's credential (what follows its first colon), or null. */
	public static String getPassword(String path) {
		String credential = getCredential(path);
		return credential == null || credential.indexOf(':') < 0 ? null : credential.substring(credential.indexOf(':') + 1);
	}
}
