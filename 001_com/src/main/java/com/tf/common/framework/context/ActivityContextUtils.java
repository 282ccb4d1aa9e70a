package com.tf.common.framework.context;

import com.seltatec.io.STEntry;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Ties open documents to the storage entries of the screens that show them (minimal: the
 * members the presentation model calls).
 */
public final class ActivityContextUtils {

    private static final Map<Object, STEntry> ENTRIES = new WeakHashMap<Object, STEntry>();

    private ActivityContextUtils() {
    }

    /**
     * Records the storage entry of a document.
     */
    public static synchronized void putEntry(Object document, STEntry entry) {
        ENTRIES.put(document, entry);
    }

    /**
     * Returns the storage entry of the document, or null when no screen registered one.
     */
    public static synchronized STEntry findEntry(Object document) {
        return ENTRIES.get(document);
    }
}
