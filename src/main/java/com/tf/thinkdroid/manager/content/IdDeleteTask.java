package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.net.Uri;

import com.tf.thinkdroid.manager.FileItem;

/**
 * IdDeleteTask is a representation of the task to delete data by ID as a key.
 */
public final class IdDeleteTask extends DeleteTask {
  public IdDeleteTask(Context context, Uri uri, boolean deleteAll) {
    super(context, uri, deleteAll);
  }

  @Override
  protected String buildSelection(final FileItem removedItem) {
    // type holds the row _id, as RecentFilesLoadTask stores it; type 42 gives _id="42".
    return "_id=\"" + String.valueOf(removedItem.type) + "\"";
  }
}
