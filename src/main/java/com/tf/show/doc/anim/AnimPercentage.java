package com.tf.show.doc.anim;

import java.io.Serializable;

/**
 * A percentage of the timing tree (ST_Percentage), kept in thousandths of a percent, so 50000 is
 * 50 %.
 */
public final class AnimPercentage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int permillicent;

    private AnimPercentage(int permillicent) {
        this.permillicent = permillicent;
    }

    public static AnimPercentage valueOf(int permillicent) {
        return new AnimPercentage(permillicent);
    }

    /**
     * Parses the text of a percentage attribute: thousandths of a percent, or a number with a
     * trailing '%'.
     */
    public static AnimPercentage valueOf(String text) {
        text = text.trim();
        if (text.endsWith("%")) {
            return new AnimPercentage((int) Math.round(Double.parseDouble(text.substring(0, text.length() - 1)) * 1000));
        }
        return new AnimPercentage(Integer.parseInt(text));
    }

    /** Returns the value in thousandths of a percent. */
    public int permillicent() {
        return permillicent;
    }

    /** Returns the value in percent. */
    public double percent() {
        return permillicent / 1000.0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AnimPercentage && ((AnimPercentage) obj).permillicent == permillicent;
    }

    @Override
    public int hashCode() {
        return permillicent;
    }

    @Override
    public String toString() {
        return Integer.toString(permillicent);
    }
}
