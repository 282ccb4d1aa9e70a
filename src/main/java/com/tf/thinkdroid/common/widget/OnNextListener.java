package com.tf.thinkdroid.common.widget;

/**
 * A listener that listens whether the Find Bar's next button is clicked.
 */
public interface OnNextListener {
    /**
     * This is called when next button is clicked.
     */
    void onNext();
}
