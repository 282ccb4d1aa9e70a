package com.tf.thinkdroid.show.findreplace;

/**
 * The way a search goes through the slides: to the next match or to the previous one.
 */
public enum FindTextDirection {
    ON_NEXT,
    ON_PREVIOUS
}
