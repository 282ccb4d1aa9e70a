package com.tf.thinkdroid.common.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A task run off the screen's thread: {@link #execute} runs doInBackground on a thread of its own;
 * its listeners hear the start, each progress step, the result and a cancellation on the main
 * thread. Cancelling only tells the task, which looks at it between its steps.
 */
public abstract class BackgroundTask {

	private final List<TaskListener> listeners = new ArrayList<TaskListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean cancelRequested;

	public void addListener(TaskListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	protected abstract Object doInBackground(Object... params);

	/** Starts the task with its parameters. */
	public void execute(final Object... params) {
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			listener.onPreExecute();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = doInBackground(params);
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}, getClass().getSimpleName()).start();
	}

	/** Tells the listeners of a step: the values, as the task gives them. */
	protected void onProgressUpdate(final Integer... values) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
					listener.onProgressUpdate(values);
				}
			}
		});
	}

	protected void onPostExecute(Object result) {
		for (TaskListener listener : new ArrayList<TaskListener>(listeners)) {
			if (cancelRequested) {
				listener.onCancelled();
			} else {
				listener.onPostExecute(result);
			}
		}
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelRequested = true;
	}
}
