package com.tf.thinkdroid.common.image;

/**
 * How the drawing part gets pictures: kept in its cache, and loaded off the drawing thread. An
 * export that draws pages one after another turns both off.
 */
public final class ImageConfig {

	private static volatile boolean cachingEnabled = true;
	private static volatile boolean asyncLoadingEnabled = true;

	private ImageConfig() {
	}

	public static void setCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}

	public static boolean isCachingEnabled() {
		return cachingEnabled;
	}

	public static void setAsyncLoadingEnabled(boolean enabled) {
		asyncLoadingEnabled = enabled;
	}

	public static boolean isAsyncLoadingEnabled() {
		return asyncLoadingEnabled;
	}
}
