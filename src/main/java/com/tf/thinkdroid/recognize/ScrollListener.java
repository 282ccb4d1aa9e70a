package com.tf.thinkdroid.recognize;

/**
 * Told of a scroll on the strokes' view.
 */
public interface ScrollListener {

    /** @return true when the scroll was taken */
    boolean onScroll();
}
