/*
 * Receives start, per-item and finish callbacks from a DeleteTask on the UI thread.
 */
package com.tf.thinkdroid.manager.content;

import com.tf.thinkdroid.manager.FileItem;

public interface DeleteListener {
  public void onDeleteStarted();

  public void onDeleteFinished();

  public void onItemDeleted(final FileItem removedItem);
}
