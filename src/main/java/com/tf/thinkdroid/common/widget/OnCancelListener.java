package com.tf.thinkdroid.common.widget;

/**
 * Implement this interface to receive cancel events from a finder view.
 */
public interface OnCancelListener {

    /**
     * Called on a cancel event.
     */
    void onCancel();


}
