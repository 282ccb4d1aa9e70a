package com.tf.base.measure;

import com.tf.base.BuildFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds up the time spent between start and stop under one name. get gives null when measuring is
 * off, so callers skip the timer.
 */
public final class PerformanceTimer {
	private static final Map<String, PerformanceTimer> timers = new HashMap<String, PerformanceTimer>();

	private final String name;
	private long started = -1;
	private long total;
	private int count;

	private PerformanceTimer(String name) {
		this.name = name;
	}

	public static synchronized PerformanceTimer get(String name) {
		if (!BuildFlags.isMeasureEnabled()) {
			return null;
		}
		PerformanceTimer timer = timers.get(name);
		if (timer == null) {
			timer = new PerformanceTimer(name);
			timers.put(name, timer);
		}
		return timer;
	}

	public synchronized void start() {
		started = System.nanoTime();
	}

	public synchronized void stop() {
		if (started >= 0) {
			total += System.nanoTime() - started;
			count++;
			started = -1;
		}
	}

	public synchronized long getTotalMillis() {
		return total / 1000000L;
	}

	@Override
	public synchronized String toString() {
		return name + ": " + count + " times, " + getTotalMillis() + " ms";
	}
}
