package com.tf.thinkdroid.manager;

/**
 * Listener for the item delete button
 */
public interface ItemDeleteListener {
    /**
     * Called with the row's item when its delete button is tapped.
     */
    void onItemDelete(FileItem item);
}
