package com.tf.thinkdroid.spopup.v2.util;

import android.util.SparseIntArray;

/**
 * Which popup component an id was handed out by (a tab's id by its tabbed content).
 */
public final class IdRegistry {

	private static final SparseIntArray owners = new SparseIntArray();

	public static synchronized void register(int ownerId, int id) {
		owners.put(id, ownerId);
	}

	/** The id of the component that handed out the id; -1 when it is not registered. */
	public static synchronized int getOwner(int id) {
		return owners.get(id, -1);
	}
}
