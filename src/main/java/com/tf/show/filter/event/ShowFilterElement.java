package com.tf.show.filter.event;

/**
 * What a presentation filter has just read or written.
 */
public enum ShowFilterElement {
    SLIDE,
    DOCUMENT
}
