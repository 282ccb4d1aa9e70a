package com.tf.drawing.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps integer keys to objects and back, the reverse lookup by identity. Keys keep their order
 * of insertion.
 */
public class IntegerIdentityMap {

    private final boolean sortKeys;
    private final boolean unique;
    private LinkedHashMap<Integer, Object> values = new LinkedHashMap<Integer, Object>();
    private IdentityHashMap<Object, Integer> keys = new IdentityHashMap<Object, Integer>();

    /**
     * @param sortKeys whether {@link #getKeys()} returns the keys sorted
     * @param unique whether an object may stand under one key only (putting it again moves it)
     */
    public IntegerIdentityMap(boolean sortKeys, boolean unique) {
        this.sortKeys = sortKeys;
        this.unique = unique;
    }

    public final Object get(int key) {
        return values.get(Integer.valueOf(key));
    }

    public final Object get(Integer key) {
        return values.get(key);
    }

    /**
     * Puts the value under the key and returns the value it replaces.
     */
    public final Object putValue(Integer key, Object value) {
        if (unique) {
            Integer oldKey = keys.get(value);
            if (oldKey != null && !oldKey.equals(key)) {
                values.remove(oldKey);
            }
        }
        Object old = values.put(key, value);
        if (old != null) {
            dropKey(old, key);
        }
        keys.put(value, key);
        return old;
    }

    public final Object remove(Integer key) {
        Object old = values.remove(key);
        if (old != null) {
            dropKey(old, key);
        }
        return old;
    }

    private void dropKey(Object old, Integer key) {
        Integer current = keys.get(old);
        if (current == null ? key != null : !current.equals(key)) {
            return;
        }
        keys.remove(old);
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            if (e.getValue() == old) {
                keys.put(old, e.getKey());
                return;
            }
        }
    }

    /** Returns the key of the value, or null. */
    public final Integer getKey(Object value) {
        return keys.get(value);
    }

    /** The keys, in the order {@link #getKeys()} gives them. */
    public final java.util.Set keySet() {
        return new java.util.LinkedHashSet(getKeys());
    }

    public final List getKeys() {
        List<Integer> list = new ArrayList<Integer>(values.keySet());
        if (sortKeys) {
            java.util.Collections.sort(list);
        }
        return list;
    }

    public final int size() {
        return values.size();
    }

    public final void clear() {
        values.clear();
        keys.clear();
    }

    public final Map<Integer, Object> asMap() {
        return values;
    }
}
