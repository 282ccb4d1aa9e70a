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

	/** Registers the input of the storage, of no particular source type (0). */
	public static synchronized void put(Storage storage, Object input) {
		inputs.put(storage, input instanceof StorageInputs ? (StorageInputs) input : new StorageInputs(input, 0));
	}

	/** The input registered for the storage; an entry without input when none is. */
	public static synchronized StorageInputs get(Storage storage) {
		StorageInputs entry = inputs.get(storage);
		return entry != null ? entry : new StorageInputs(null, 0);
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
