package com.tf.thinkdroid.show.common.concurrent;

/**
 * Told on the loader's thread of each result made, and of the errors that stopped one.
 */
public interface LoadResultListener {

	void onResult(int slideId, Object result);

	void onError(Throwable error);
}
