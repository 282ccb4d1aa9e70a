package com.tf.thinkdroid.manager;

/**
 * Listener for the item menu button
 */
public interface ItemMenuListener {
    /**
     * Called with the row's item when its menu button is tapped.
     */
    void onItemMenu(FileItem item);
}
