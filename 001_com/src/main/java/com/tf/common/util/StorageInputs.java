package com.tf.common.util;

import com.seltatec.io.Storage;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The input a storage is to be read from, handed from the code that opens a document to the
 * reader of its format (minimal: the members the presentation model calls).
 */
public final class StorageInputs {

    private static final Map<Storage, StorageInputs> INPUTS = new IdentityHashMap<Storage, StorageInputs>();

    private final Object input;

    private StorageInputs(Object input) {
        this.input = input;
    }

    public Object getInput() {
        return input;
    }

    public static synchronized void put(Storage storage, Object input) {
        INPUTS.put(storage, new StorageInputs(input));
    }

    /**
     * Returns the inputs of the storage; an entry without input when none was put.
     */
    public static synchronized StorageInputs get(Storage storage) {
        StorageInputs inputs = INPUTS.get(storage);
        return inputs != null ? inputs : new StorageInputs(null);
    }

    public static synchronized void remove(Storage storage) {
        INPUTS.remove(storage);
    }
}
