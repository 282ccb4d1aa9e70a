package com.tf.thinkdroid.show.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the thumbnail jobs of an open presentation one after another on a thread of its own, until
 * it is cancelled (when the screen closes).
 */
public final class ThumbnailLoadTask extends Thread {

	private final List jobs = new ArrayList();

	private volatile boolean cancelled;

	public ThumbnailLoadTask() {
		super("show-thumbnails");
		setPriority(Thread.MIN_PRIORITY);
	}

	public final void add(Runnable job) {
		synchronized (jobs) {
			jobs.add(job);
			jobs.notifyAll();
		}
	}

	@Override
	public void run() {
		while (!cancelled) {
			Runnable job;
			synchronized (jobs) {
				while (jobs.isEmpty() && !cancelled) {
					try {
						jobs.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (cancelled) {
					return;
				}
				job = (Runnable) jobs.remove(0);
			}
			job.run();
		}
	}

	public final boolean cancel(boolean interrupt) {
		cancelled = true;
		synchronized (jobs) {
			jobs.clear();
			jobs.notifyAll();
		}
		if (interrupt) {
			interrupt();
		}
		return true;
	}
}
