package com.tf.thinkdroid.show.text;

import android.text.StaticLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The laid-out texts kept between drawings of the slides, by the text they lay out: the same
 * text at the same width is laid out once. The screen empties it when it goes away.
 */
public final class TextCache {

    private static final int MAX_ENTRIES = 256;

    private static final Map<String, StaticLayout> layouts = new HashMap<String, StaticLayout>();

    private TextCache() {
    }

    static synchronized StaticLayout get(String key) {
        return layouts.get(key);
    }

    static synchronized void put(String key, StaticLayout layout) {
        if (layouts.size() >= MAX_ENTRIES) {
            layouts.clear();
        }
        layouts.put(key, layout);
    }

    public static synchronized void clear() {
        layouts.clear();
    }
}
