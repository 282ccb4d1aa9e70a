package com.tf.show.doc;

import java.io.Serializable;

/**
 * The size of the slides and notes pages, in EMU (914400 to the inch), and the number the
 * slides start from.
 */
public class PageSetup implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** A 10 by 7.5 inch slide (4:3), the default of new documents. */
    public static final long DEFAULT_SLIDE_WIDTH = 9144000L;
    public static final long DEFAULT_SLIDE_HEIGHT = 6858000L;
    public static final long DEFAULT_NOTES_WIDTH = 6858000L;
    public static final long DEFAULT_NOTES_HEIGHT = 9144000L;

    private long slideWidth;
    private long slideHeight;
    private long notesWidth;
    private long notesHeight;
    private int firstSlideNumber = 1;

    public PageSetup(long slideWidth, long slideHeight) {
        this.slideWidth = slideWidth;
        this.slideHeight = slideHeight;
        this.notesWidth = DEFAULT_NOTES_WIDTH;
        this.notesHeight = DEFAULT_NOTES_HEIGHT;
    }

    public static PageSetup createDefault() {
        return new PageSetup(DEFAULT_SLIDE_WIDTH, DEFAULT_SLIDE_HEIGHT);
    }

    public final long getSlideWidth() {
        return slideWidth;
    }

    public final long getSlideHeight() {
        return slideHeight;
    }

    public final void setSlideSize(long width, long height) {
        this.slideWidth = width;
        this.slideHeight = height;
    }

    public final long getNotesWidth() {
        return notesWidth;
    }

    public final long getNotesHeight() {
        return notesHeight;
    }

    public final void setNotesSize(long width, long height) {
        this.notesWidth = width;
        this.notesHeight = height;
    }

    public final int getFirstSlideNumber() {
        return firstSlideNumber;
    }

    public final void setFirstSlideNumber(int firstSlideNumber) {
        this.firstSlideNumber = firstSlideNumber;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
