package com.tf.thinkdroid.common.concurrent;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that writes the shown document out (PDF, page images) in the background. Its listeners
 * (a progress dialog, the share handler) hear each step on the UI thread.
 */
public abstract class ExportTask extends AsyncTask<Object, Integer, Object> {

	private final List<TaskListener> listeners = new ArrayList<TaskListener>();

	public void addListener(TaskListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	protected void onPreExecute() {
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			listener.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			listener.onProgressUpdate(values);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			listener.onPostExecute(result);
		}
	}

	@Override
	protected void onCancelled() {
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			listener.onCancelled();
		}
	}
}
