package com.tf.common.util;

import com.seltatec.io.Storage;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The input a reader takes for a document storage, registered by whoever opens the document:
 * the source (a com.tf.io.InputSource) and the kind of file it came from.
 */
public final class StorageInputs {
	private static final Map<Storage, StorageInputs> inputs = new WeakHashMap<Storage, StorageInputs>();

	private final Object input;
	private final int sourceType;

	public StorageInputs(Object input, int sourceType) {
		this.input = input;
		this.sourceType = sourceType;
	}

	public static synchronized void put(Storage storage, StorageInputs entry) {
		inputs.put(storage, entry);
	}

	/**
	 * The input registered for the storage.
	 *
	 * @throws IllegalStateException when none is registered
	 */
	public static synchronized StorageInputs get(Storage storage) {
		StorageInputs entry = inputs.get(storage);
		if (entry == null) {
			throw new IllegalStateException("no input registered for " + storage);
		}
		return entry;
	}

	public static synchronized void remove(Storage storage) {
		inputs.remove(storage);
	}

	public Object getInput() {
		return input;
	}

	public int getSourceType() {
		return sourceType;
	}
}
