package com.tf.show.doc.text;

/**
 * A text style of a master or document: the paragraph and character attributes of one text
 * type (title, body, notes...) at one outline level. The style of a lower level falls back to
 * the level above it through its resolve parent.
 */
public class TextStyle extends SimpleAttributeSet2 {
    private static final long serialVersionUID = 1L;

    private final int index;
    private int level;

    public TextStyle(int index) {
        this.index = index;
    }

    /** Returns the index of the style in its context (see {@link TextStyleIndex}). */
    public final int getIndex() {
        return index;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
        addAttribute(TextAttributes.LEVEL, Integer.valueOf(level));
    }
}
