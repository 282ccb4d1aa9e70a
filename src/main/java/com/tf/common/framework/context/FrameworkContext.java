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

    private static final FrameworkContext INSTANCE = new FrameworkContext();

    private final Map<Integer, FrameworkContext> contexts = new HashMap<Integer, FrameworkContext>();

    /** The program's context, which holds one context per document type. */
    public static FrameworkContext getInstance() {
        return INSTANCE;
    }

    /** The context of a document type; null until it is created. */
    public final synchronized FrameworkContext getContext(int type) {
        return contexts.get(type);
    }

    public final synchronized FrameworkContext createContext(int type) {
        FrameworkContext context = new FrameworkContext();
        contexts.put(type, context);
        return context;
    }

    /** Whether the documents of the context are only shown, never changed. */
    public final boolean isReadOnly() {
        return Boolean.TRUE.equals(get("readOnly"));
    }

    public final void setReadOnly(boolean readOnly) {
        put("readOnly", Boolean.valueOf(readOnly));
    }

    /** Whether the documents of the context are being closed or saved, so no new work starts. */
    public final boolean isBusy() {
        return Boolean.TRUE.equals(get("busy"));
    }

    public final void setBusy(boolean busy) {
        put("busy", Boolean.valueOf(busy));
    }
}
