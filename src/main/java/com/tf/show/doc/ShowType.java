package com.tf.show.doc;

/**
 * How a slide show runs: presented by a speaker (full screen), browsed by an individual
 * (window) or at a kiosk (full screen, looping).
 */
public enum ShowType {
    PRESENTED,
    BROWSED,
    KIOSK
}
