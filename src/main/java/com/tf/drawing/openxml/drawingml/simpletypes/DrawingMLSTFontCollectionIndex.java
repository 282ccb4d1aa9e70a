/*
 * Maps the font collection names major, minor and none to the indexes 0, 1 and -1, with lookups in
 * both directions.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

public enum DrawingMLSTFontCollectionIndex {
    major(0, "major"),
    minor(1, "minor"),
    none(-1, "none");

    private String name = null;
    private int idx = -1;

    private DrawingMLSTFontCollectionIndex(int idx, String name) {
        this.idx = idx;
        this.name = name;
    }
    
    public final int getIndex() {
        return idx;
    }

    /**
     * Matches the name exactly and case-sensitively; an unknown name, or null, throws
     * IllegalArgumentException.
     */
    public static DrawingMLSTFontCollectionIndex fromName(String name) {
        for (DrawingMLSTFontCollectionIndex t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        throw new IllegalArgumentException(name);
    }
    
    /** The same as {@link #fromIndex}. */
    public static DrawingMLSTFontCollectionIndex fromValue(int i) {
        return fromIndex(i);
    }

    /**
     * Only 0, 1 and -1 are accepted; any other index throws IllegalArgumentException.
     */
    public static DrawingMLSTFontCollectionIndex fromIndex(int i) {
        for (DrawingMLSTFontCollectionIndex t : values()) {
            if (t.idx == i) {
                return t;
            }
        }
        throw new IllegalArgumentException(String.valueOf(i));
    }

}
