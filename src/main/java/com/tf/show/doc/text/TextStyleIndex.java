package com.tf.show.doc.text;

/**
 * Numbers the text styles of a context by text type and outline level.
 * Text types: 0 title, 1 body, 2 notes, 4 other, 5 centered body, 6 centered title, 7 half
 * body, 8 quarter body.
 */
public final class TextStyleIndex {

    /** The outline levels a text type has. */
    public static final int LEVELS = 9;

    public static final int TITLE = 0;
    public static final int BODY = 1;
    public static final int NOTES = 2;
    public static final int OTHER = 4;

    private TextStyleIndex() {
    }

    public static int getIndex(int type, int level) {
        if (level < 0) {
            level = 0;
        } else if (level >= LEVELS) {
            level = LEVELS - 1;
        }
        return type * LEVELS + level;
    }

    public static int getType(int index) {
        return index / LEVELS;
    }

    public static int getLevel(int index) {
        return index % LEVELS;
    }
}
