package com.tf.show.doc.text;

import java.util.Enumeration;

/**
 * A read-only set of text attributes, keyed by name, that may fall back to a parent set for the
 * attributes it does not define.
 */
public interface AttributeSet {

    /** The key under which a set names the set it falls back to. */
    Object ResolveAttribute = "resolver";

    /** The key of the name of a style or element. */
    Object NameAttribute = "$name";

    int getAttributeCount();

    boolean isDefined(Object name);

    boolean isEqual(AttributeSet attr);

    AttributeSet copyAttributes();

    /**
     * Returns the value of the attribute, looking in the parent sets when this one does not
     * define it; null when none does.
     */
    Object getAttribute(Object key);

    Enumeration<?> getAttributeNames();

    boolean containsAttribute(Object name, Object value);

    AttributeSet getResolveParent();
}
