package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.net.Uri;

import com.tf.thinkdroid.manager.FileItem;

/**
 * FilePathDeleteTask is a representation of the task to delete file by file path.
 */
public final class FilePathDeleteTask extends DeleteTask {
  public FilePathDeleteTask(Context context, Uri uri, boolean deleteAll) {
    super(context, uri, deleteAll);
  }

  @Override
  protected String buildSelection(FileItem removedItem) {
    // Double quotes inside the quoted value are escaped by doubling them.
    return "file_path=\"" + removedItem.file.getPath().replace("\"", "\"\"") + "\"";
  }
}
