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

    /** The slide's size in EMU. */
    public final java.awt.Dimension getSlideSize() {
        return new java.awt.Dimension((int) getSlideWidth(), (int) getSlideHeight());
    }

    /** The slide's size in EMU, the unit of the shapes' bounds, times the given zoom. */
    public final java.awt.Dimension getSlideSize(float zoom) {
        return new java.awt.Dimension(Math.round(getSlideWidth() * zoom), Math.round(getSlideHeight() * zoom));
    }

    /** Whether the notes and handouts are taller than wide. */
    public final boolean isOtherViewsPortrait() {
        return getNotesHeight() >= getNotesWidth();
    }

    /**
     * The kind of slide size as the binary format numbers it: 0 on-screen show (4:3; letter paper
     * and overhead have the same size), 2 A4 paper, 3 35 mm slides, 5 banner, 6 custom.
     */
    public final int getPaperType() {
        long w = Math.max(getSlideWidth(), getSlideHeight());
        long h = Math.min(getSlideWidth(), getSlideHeight());
        if (w == 9144000L && h == 6858000L) {
            return 0;
        }
        if (w == 9906000L && h == 6858000L) {
            return 2;
        }
        if (w == 10287000L && h == 6858000L) {
            return 3;
        }
        if (w == 7315200L && h == 914400L) {
            return 5;
        }
        return 6;
    }
}
