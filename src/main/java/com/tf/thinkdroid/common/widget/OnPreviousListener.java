package com.tf.thinkdroid.common.widget;

/**
 * A listener that listens whether the Find Bar's previous button is clicked.
 */
public interface OnPreviousListener {
    /**
     * This is called when previous button is clicked.
     */
    void onPrevious();
}
