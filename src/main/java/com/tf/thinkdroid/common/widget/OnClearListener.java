package com.tf.thinkdroid.common.widget;

/**
 * Implement this interface to receive clear events from a finder view.
 */
public interface OnClearListener {
    /**
     * Called on a clear event.
     */
    void onClear();
}
