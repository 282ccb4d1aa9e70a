/*
 * Keeps at most 32 images in an access-ordered LinkedHashMap, where get moves an entry to the
 * newest end. Every method locks the class, because even get reorders the map.
 */
package com.tf.show.common.image;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The decoded pictures the slides show, by key, the least recently used dropped first.
 */
public final class ImageCache {

    private static final int MAX_ENTRIES = 32;

    private static final Map<Object, Object> CACHE = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
            // This runs after each put. For example, a 33rd distinct key makes the size 33, which
            // is above 32, so the entry touched longest ago is dropped.
            return size() > MAX_ENTRIES;
        }
    };

    private ImageCache() {
    }

    public static synchronized Object get(Object key) {
        return CACHE.get(key);
    }

    public static synchronized void put(Object key, Object image) {
        CACHE.put(key, image);
    }

    public static synchronized void clear() {
        CACHE.clear();
    }
}
