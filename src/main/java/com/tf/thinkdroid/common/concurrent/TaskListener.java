package com.tf.thinkdroid.common.concurrent;

/**
 * Hears the steps of a background task, on the UI thread: its start, its progress, its result
 * and its cancellation.
 */
public interface TaskListener {

	void onPreExecute();

	void onProgressUpdate(Object[] values);

	void onPostExecute(Object result);

	void onCancelled();
}
