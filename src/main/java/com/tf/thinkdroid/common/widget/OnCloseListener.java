package com.tf.thinkdroid.common.widget;

/**
 * A listener that listens to a finder close event.
 */
public interface OnCloseListener {
    /**
     * Called when the finder is closed.
     */
    void onClose();
}
