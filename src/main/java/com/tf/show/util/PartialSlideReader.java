package com.tf.show.util;

/**
 * A reader that reads a document's slides one at a time, when they are needed.
 */
public interface PartialSlideReader {

    /**
     * Reads the slide at the index if it is not read yet.
     * @param row the row of the slide in the screen that asks for it
     * @return whether the slide is read
     */
    boolean loadSlide(int row, int index);

    /**
     * Reads the masters and layouts.
     * @return whether they are read
     */
    boolean loadLayout();
}
