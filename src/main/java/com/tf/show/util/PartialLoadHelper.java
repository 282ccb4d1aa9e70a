package com.tf.show.util;

/**
 * Keeps the reader of the document being read slide by slide, so the code that needs every
 * slide (saving, printing) can have the rest read first.
 */
public final class PartialLoadHelper {

    private static PartialSlideReader reader;
    private static int slideCount;

    private PartialLoadHelper() {
    }

    public static synchronized void setReader(PartialSlideReader partialReader) {
        reader = partialReader;
        slideCount = 0;
    }

    public static synchronized PartialSlideReader getReader() {
        return reader;
    }

    /** Tells how many slides the document being read has. */
    public static synchronized void setSlideCount(int count) {
        slideCount = count;
    }

    /**
     * Reads the masters, layouts and every slide not read yet.
     * @return whether all of them could be read
     */
    public static synchronized boolean loadAll() {
        if (reader == null) {
            return true;
        }
        boolean ok = reader.loadLayout();
        for (int i = 0; i < slideCount; i++) {
            ok &= reader.loadSlide(i, i);
        }
        return ok;
    }
}
