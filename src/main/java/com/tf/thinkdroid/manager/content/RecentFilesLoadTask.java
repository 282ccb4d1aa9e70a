/*
 * Reads recent-file records whose state is 1 and builds a FileItem for each one whose path still
 * names an existing, non-directory file. Records pointing at directories or missing files are
 * collected and deleted from the provider after the cursor is closed. An optional FileSortOption
 * built by setFilter drops files it does not accept; without setFilter every existing file is
 * kept. The result is null when the query returns no cursor.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.manager.AppPreferences;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.FileSortOption;
import com.tf.thinkdroid.manager.util.FileTypeUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * RecentFilesLoadTask for load the record of files.
 */
public final class RecentFilesLoadTask extends ListLoadTask {

  private Uri uri;
  private FileSortOption filter;

  public RecentFilesLoadTask(Context context) {
    super(context);
    uri = RecentFilesProvider.getContentUri(context);
  }

  /**
   * Must be called before execute to take effect; the hidden-files preference is read at this
   * call, not when loading.
   */
  public void setFilter(int option) {
    boolean showHiddenFilies = AppPreferences.getInstance(context).isShowHiddenFiles();
    filter = new FileSortOption(showHiddenFilies);
    filter.option = option;
  }

  @Override
  protected ArrayList loadItems() {
    ArrayList<Integer> removedIds = new ArrayList<Integer>();
    Cursor cursor =
        context.getContentResolver().query(uri, null, "state=1", null, null);
    ArrayList<FileItem> itemList = null;
    if (cursor != null) {
      try {
      int idIndex = cursor.getColumnIndexOrThrow("_id");
      final int nameIndex = cursor.getColumnIndexOrThrow("name");
      int filePathIndex = cursor.getColumnIndexOrThrow("file_path");
      final int sizeIndex = cursor.getColumnIndexOrThrow("file_size");
      final int modifyDateIndex = cursor.getColumnIndexOrThrow("modify_date");

      itemList = new ArrayList<FileItem>();
      // Once the task is cancelled the loop stops at the next row and the items gathered so far
      // are returned; stale ids found up to that point are still deleted.
      for (int i = 0; i < cursor.getCount() && !isCancelled(); ++i) {
        cursor.moveToPosition(i);
        String filePath = cursor.getString(filePathIndex);
        int _id = cursor.getInt(idIndex);
        LocalFile file = new LocalFile(filePath);
        if (file.isDirectory()) {
          removedIds.add(_id);
        } else {
          if (!file.exists()) {
            removedIds.add(_id);
          } else {
            String fileName = cursor.getString(nameIndex);
            long fileSize = cursor.getLong(sizeIndex);
            long modifiedDate = cursor.getLong(modifyDateIndex);
            FileItem fileItem = new FileItem();
            // The row id is kept in type, which IdDeleteTask reads to build its _id selection.
            fileItem.type = _id;
            fileItem.file = file;
            fileItem.title = fileName;
            fileItem.iconRes = FileTypeUtil.getIconRes(fileName);
            String createDate = DateFormatUtil.format(context, new Date(modifiedDate));
            String sizeDateDesc = Formatter.formatFileSize(context, fileSize) + ", " + createDate;
            // Size and time come from the file on disk, not from the stored file_size and
            // modify_date columns.
            fileItem.size = file.getFileSize();
            fileItem.modifiedTime = file.lastModified();
            fileItem.description = file.getParent();
            
            if (filter != null ? filter.accept(file) : true) {
              itemList.add(fileItem);
            }
          }
        }
      }
      } finally {
        cursor.close();
      }
    }
    // need to delete it
    for (Integer _id : removedIds) {
      // These deletes run only after the cursor is closed, so they never touch the rows being
      // iterated.
      String selection = "_id=\"" + String.valueOf(_id) + "\"";
      context.getContentResolver().delete(uri, selection, null);
    }
    return itemList;
  }
}
