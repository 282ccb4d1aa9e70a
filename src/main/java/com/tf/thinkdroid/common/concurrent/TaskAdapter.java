package com.tf.thinkdroid.common.concurrent;

/**
 * A task listener that does nothing at any step: a listener overrides the steps it follows.
 */
public abstract class TaskAdapter implements TaskListener {

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onProgressUpdate(Object[] values) {
	}

	@Override
	public void onPostExecute(Object result) {
	}

	@Override
	public void onCancelled() {
	}
}
