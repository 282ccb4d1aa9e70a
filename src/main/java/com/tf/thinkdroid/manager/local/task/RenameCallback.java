/*
 * Receives the boolean outcome RenameTask reports after its operation finishes.
 */
package com.tf.thinkdroid.manager.local.task;

public interface RenameCallback {
    void onResult(boolean result);
}
