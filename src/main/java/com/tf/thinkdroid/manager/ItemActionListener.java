package com.tf.thinkdroid.manager;

/**
 * Listener for the extra view
 */
public interface ItemActionListener {
    /**
     * Called with the row's item when its extra view is tapped.
     */
    void onItemAction(FileItem item);
}
