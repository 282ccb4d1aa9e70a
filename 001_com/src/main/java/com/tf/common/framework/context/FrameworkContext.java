package com.tf.common.framework.context;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a document's framework shares between its parts, by name (minimal: the members
 * the presentation model calls).
 */
public class FrameworkContext {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public FrameworkContext() {
    }

    public final Object get(String name) {
        return values.get(name);
    }

    public final void put(String name, Object value) {
        values.put(name, value);
    }
}
