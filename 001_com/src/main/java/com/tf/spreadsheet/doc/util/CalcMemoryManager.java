package com.tf.spreadsheet.doc.util;

/**
 * Keeps count of the memory the documents being read take.
 */
public final class CalcMemoryManager {

	private static final CalcMemoryManager INSTANCE = new CalcMemoryManager();

	private long used;
	private boolean lowMemory;

	private CalcMemoryManager() {
	}

	public static CalcMemoryManager getInstance() {
		return INSTANCE;
	}

	/** Starts counting again (for one document). */
	public synchronized void init(boolean lowMemory) {
		this.lowMemory = lowMemory;
		this.used = 0;
	}

	public synchronized void add(long bytes) {
		used += bytes;
	}

	public synchronized long getUsed() {
		return used;
	}
}
