/*
 * Receives whether CreateFolderTask managed to create the requested folder.
 */
package com.tf.thinkdroid.manager.local.task;

public interface CreateCallback {
    void onFolderCreated(boolean result);
}
