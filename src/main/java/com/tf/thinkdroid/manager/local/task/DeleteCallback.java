/*
 * Receives per-item deletions, the final message and cancellation from DeleteTask.
 */
package com.tf.thinkdroid.manager.local.task;

import com.tf.thinkdroid.manager.FileItem;

public interface DeleteCallback {
    void onItemDeleted(FileItem item);

    void onMessage(String msg);

    void onDeleteCancelled();
}
