package com.tf.thinkdroid.show.common.concurrent;

import android.content.Context;

import java.util.LinkedList;

/**
 * Runs the loads of slides one after another on a worker thread of its own (started on the first
 * request, at the given Android thread priority). A request for a slide already waiting is not
 * queued twice; an urgent (not paused) request goes before the waiting ones. Each result goes to
 * the listener, a null one too.
 */
public class SlideLoader {

	protected final Context context;

	protected final LoadSource source;

	protected final LoadResultListener listener;

	private final int priority;

	private final LinkedList queue = new LinkedList();

	private int running = -1;

	private Thread worker;

	private boolean shutdown;

	public SlideLoader(Context context, LoadSource source, LoadResultListener listener, int priority) {
		this.context = context;
		this.source = source;
		this.listener = listener;
		this.priority = priority;
	}

	/** Queues the slide: at the end when paused, else at the front. */
	public final synchronized void enqueue(int slideId, boolean paused) {
		if (shutdown) {
			return;
		}
		Integer key = Integer.valueOf(slideId);
		queue.remove(key);
		if (paused) {
			queue.addLast(key);
		} else {
			queue.addFirst(key);
		}
		if (worker == null) {
			worker = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, getClass().getSimpleName());
			worker.start();
		}
		notifyAll();
	}

	/** Whether the slide waits in the queue or is being loaded. */
	public final synchronized boolean isPending(int slideId) {
		return running == slideId || queue.contains(Integer.valueOf(slideId));
	}

	/** Drops the waiting requests. */
	public synchronized void clear() {
		queue.clear();
	}

	/** Drops the request of the slide and stops its load when it runs. */
	public synchronized void cancel(int slideId) {
		queue.remove(Integer.valueOf(slideId));
		if (running == slideId) {
			source.cancel(slideId);
		}
	}

	/** Ends the worker; later requests are ignored. */
	public synchronized void shutdown() {
		shutdown = true;
		queue.clear();
		if (running != -1) {
			source.cancel(running);
		}
		notifyAll();
	}

	/** Called on the worker thread with each result, before the listener is told. */
	protected void onLoaded(int slideId, Object result) {
	}

	private void work() {
		try {
			android.os.Process.setThreadPriority(priority);
		} catch (RuntimeException e) {
			// the priority is only a hint
		}
		while (true) {
			int slideId;
			synchronized (this) {
				while (queue.isEmpty() && !shutdown) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (shutdown) {
					worker = null;
					return;
				}
				slideId = ((Integer) queue.removeFirst()).intValue();
				running = slideId;
			}
			try {
				Object result;
				// The load ends before its result is handed on: a request made once the result is
				// kept (an edit evicting it) is queued, not taken for the finished load.
				try {
					result = source.provide(slideId);
				} finally {
					synchronized (this) {
						running = -1;
					}
				}
				onLoaded(slideId, result);
				listener.onResult(slideId, result);
			} catch (Throwable t) {
				listener.onError(t);
			}
		}
	}
}
