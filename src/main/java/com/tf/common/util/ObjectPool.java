package com.tf.common.util;

import java.util.ArrayList;

/**
 * Keeps released objects for reuse. obtain gives a kept object, or null when none is kept (the
 * caller then makes one).
 */
public class ObjectPool {
	private static final int MAX_KEPT = 32;

	private final ArrayList<Object> kept = new ArrayList<Object>();

	public synchronized Object obtain() {
		int n = kept.size();
		return n == 0 ? null : kept.remove(n - 1);
	}

	public synchronized void release(Object object) {
		if (object != null && kept.size() < MAX_KEPT && !kept.contains(object)) {
			kept.add(object);
		}
	}
}
