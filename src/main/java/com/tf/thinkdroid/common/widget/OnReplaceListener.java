package com.tf.thinkdroid.common.widget;

/**
 * the Listener which listens to the Replace Bar Button Event
 */
public interface OnReplaceListener {
    /**
     * This is called when something on the replace bar button is clicked.
     */
    void onReplace();
}
