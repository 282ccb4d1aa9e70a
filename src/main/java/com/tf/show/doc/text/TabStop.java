package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * A tab stop of a paragraph: where it stands, in points from the text's left edge, and how text
 * aligns on it.
 */
public final class TabStop implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_DECIMAL = 3;

    private final float position;
    private final int alignment;

    public TabStop(float position, int alignment) {
        this.position = position;
        this.alignment = alignment;
    }

    /** @return the position in points */
    public float getPosition() {
        return position;
    }

    /** @return one of the ALIGN_ kinds */
    public int getAlignment() {
        return alignment;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TabStop && ((TabStop) o).position == position && ((TabStop) o).alignment == alignment;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(position) * 31 + alignment;
    }
}
