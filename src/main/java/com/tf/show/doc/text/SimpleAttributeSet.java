/*
 * Keeps attributes in an insertion-ordered map and resolves missing keys through an optional
 * parent set, kept in the same map under ResolveAttribute. getAttribute and containsAttribute
 * consult that parent chain. The count, the names, isDefined and the equality checks look only at
 * this set's own entries. Adding a null value through addAttribute removes the key.
 */
package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An attribute set kept in a map, in the order the attributes were added.
 */
public class SimpleAttributeSet implements MutableAttributeSet, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * A shared set with no entries, passed where a replace should leave nothing set, as
     * resetParagraphAttributes does.
     */
    public static final AttributeSet EMPTY = new SimpleAttributeSet();

    protected LinkedHashMap<Object, Object> table = new LinkedHashMap<Object, Object>();

    public SimpleAttributeSet() {
    }

    public SimpleAttributeSet(AttributeSet source) {
        addAttributes(source);
    }

    @Override
    public int getAttributeCount() {
        return table.size();
    }

    @Override
    public boolean isDefined(Object name) {
        return table.containsKey(name);
    }

    @Override
    public boolean isEqual(AttributeSet attr) {
        // The count includes the parent entry, so a set with a parent never equals one without.
        // Values are compared with equals, which for a SimpleAttributeSet parent compares that
        // parent's own entries the same way.
        if (attr == null || attr.getAttributeCount() != getAttributeCount()) {
            return false;
        }
        for (Map.Entry<Object, Object> e : table.entrySet()) {
            if (!attr.isDefined(e.getKey()) || !e.getValue().equals(attr.getAttribute(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AttributeSet copyAttributes() {
        return (AttributeSet) clone();
    }

    @Override
    public Object getAttribute(Object key) {
        Object value = table.get(key);
        // A key missing here falls back to the parent chain. ResolveAttribute itself is never
        // looked up in the parent, so each set reports only its own parent.
        if (value == null && key != ResolveAttribute) {
            AttributeSet parent = getResolveParent();
            if (parent != null) {
                value = parent.getAttribute(key);
            }
        }
        return value;
    }

    @Override
    public Enumeration<?> getAttributeNames() {
        return Collections.enumeration(table.keySet());
    }

    @Override
    public boolean containsAttribute(Object name, Object value) {
        return value != null && value.equals(getAttribute(name));
    }

    @Override
    public AttributeSet getResolveParent() {
        return (AttributeSet) table.get(ResolveAttribute);
    }

    @Override
    public void addAttribute(Object name, Object value) {
        // Null removes the key, which is how setResolveParent(null) drops the parent.
        if (value == null) {
            table.remove(name);
        } else {
            table.put(name, value);
        }
    }

    @Override
    public void addAttributes(AttributeSet attributes) {
        if (attributes == null) {
            return;
        }
        for (Enumeration<?> names = attributes.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            // Each value is read with the source's getAttribute, so it is the value the source
            // resolves. The source's parent entry is copied too when the source names
            // ResolveAttribute among its keys.
            table.put(name, attributes.getAttribute(name));
        }
    }

    @Override
    public void removeAttribute(Object name) {
        table.remove(name);
    }

    @Override
    public void removeAttributes(AttributeSet attributes) {
        for (Enumeration<?> names = attributes.getAttributeNames(); names.hasMoreElements();) {
            table.remove(names.nextElement());
        }
    }

    @Override
    public void setResolveParent(AttributeSet parent) {
        addAttribute(ResolveAttribute, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object clone() {
        try {
            SimpleAttributeSet copy = (SimpleAttributeSet) super.clone();
            // The map is cloned so the copy's entries can change apart from this set's; the values
            // themselves stay shared.
            copy.table = (LinkedHashMap<Object, Object>) table.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttributeSet && isEqual((AttributeSet) obj);
    }

    @Override
    public int hashCode() {
        return table.hashCode();
    }

    @Override
    public String toString() {
        return table.toString();
    }
}
