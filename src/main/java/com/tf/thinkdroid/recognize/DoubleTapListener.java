package com.tf.thinkdroid.recognize;

/**
 * Told of a double tap on the strokes' view.
 */
public interface DoubleTapListener {

    /** @return true when the double tap was taken */
    boolean onDoubleTap();
}
