package com.tf.thinkdroid.manager;

/**
 * Listener for check items
 */
public interface ItemCheckListener {
    /**
     * Receives the item and its new favorite state after a user toggle.
     */
    void onItemChecked(FileItem item, boolean bokChecked);
}
