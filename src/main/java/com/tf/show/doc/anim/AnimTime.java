package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * A time of the timing tree (ST_TLTime): milliseconds, or "indefinite".
 */
public final class AnimTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final long INDEFINITE_VALUE = -1L;

    public static final AnimTime ZERO = new AnimTime(0L);
    public static final AnimTime INDEFINITE = new AnimTime(INDEFINITE_VALUE);

    private final long value;

    public AnimTime(long value) {
        this.value = value;
    }

    public static AnimTime valueOf(long value) {
        return new AnimTime(value);
    }

    /**
     * Parses the text of a time attribute: "indefinite" or a whole number of milliseconds.
     */
    public static AnimTime valueOf(String text) {
        if ("indefinite".equals(text)) {
            return INDEFINITE;
        }
        return new AnimTime(Long.parseLong(text.trim()));
    }

    /**
     * Returns the time in milliseconds, or -1 when it is indefinite.
     */
    public long value() {
        return value;
    }

    public boolean isIndefinite() {
        return value == INDEFINITE_VALUE;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AnimTime && ((AnimTime) obj).value == value;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return isIndefinite() ? "indefinite" : Long.toString(value);
    }
}
