package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * An attribute of a {@link DocElement}: a name and a typed value (a String, a number, a Boolean,
 * an {@link AnimTime}, an {@link AnimPercentage} or one of the ST enumerations).
 */
public class DocAttribute implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private Object value;

    public DocAttribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    /**
     * Returns the value as written in a part: enumerations by their xml token.
     */
    public final String getXmlValue() {
        if (value instanceof XmlEnum) {
            return ((XmlEnum) value).getXmlValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "1" : "0";
        }
        return String.valueOf(value);
    }

    @Override
    public Object clone() {
        return new DocAttribute(name, value);
    }
}
