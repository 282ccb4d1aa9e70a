package com.tf.show.doc;

/**
 * Which slides a slide show shows: all, a range or a custom show.
 */
public enum SlideListChoice {
    ALL,
    RANGE,
    CUSTOM_SHOW
}
