package com.tf.show.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * What the presentation part of a package says of the whole document: the part names of its
 * masters and slides in order, the slide and notes sizes and the number the slides start at.
 */
public class Presentation {

    private final List<String> masterParts = new ArrayList<String>();
    private final List<String> slideParts = new ArrayList<String>();
    private String notesMasterPart;
    private long slideWidth = PageSetup.DEFAULT_SLIDE_WIDTH;
    private long slideHeight = PageSetup.DEFAULT_SLIDE_HEIGHT;
    private long notesWidth = PageSetup.DEFAULT_NOTES_WIDTH;
    private long notesHeight = PageSetup.DEFAULT_NOTES_HEIGHT;
    private int firstSlideNumber = 1;

    public final List<String> getMasterParts() {
        return masterParts;
    }

    /** Returns the part names of the slides, in the order they show. */
    public final List<String> getSlideParts() {
        return slideParts;
    }

    public final String getNotesMasterPart() {
        return notesMasterPart;
    }

    public final void setNotesMasterPart(String notesMasterPart) {
        this.notesMasterPart = notesMasterPart;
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
}
