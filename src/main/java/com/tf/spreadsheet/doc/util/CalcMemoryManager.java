package com.tf.spreadsheet.doc.util;

/**
 * Keeps count of the memory the documents being read take; a screen installs one with a listener
 * that is told once when the count passes three quarters of what the program may use.
 */
public final class CalcMemoryManager {

	/** Told when the documents being read take too much memory. */
	public interface LowMemoryListener {
		void onLowMemory(long used);
	}

	private static CalcMemoryManager instance = new CalcMemoryManager();

	private long used;
	private boolean lowMemory;
	private final LowMemoryListener listener;

	private CalcMemoryManager() {
		this(null);
	}

	public CalcMemoryManager(LowMemoryListener listener) {
		this.listener = listener;
	}

	public static CalcMemoryManager getInstance() {
		return instance;
	}

	public static void setInstance(CalcMemoryManager manager) {
		instance = manager;
	}

	/** Starts counting again (for one document). */
	public synchronized void init(boolean lowMemory) {
		this.lowMemory = lowMemory;
		this.used = 0;
	}

	public synchronized void add(long bytes) {
		used += bytes;
		if (!lowMemory && listener != null && used > Runtime.getRuntime().maxMemory() / 4 * 3) {
			lowMemory = true;
			listener.onLowMemory(used);
		}
	}

	public synchronized long getUsed() {
		return used;
	}
}
