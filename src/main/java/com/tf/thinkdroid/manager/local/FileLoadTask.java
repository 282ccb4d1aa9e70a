/*
 * Queries media files for one keyword off the UI thread and fills the owning AllFilesFragment's
 * adapter with the results. onPreExecute clears the adapter and shows the loading state.
 * doInBackground passes the first parameter and this task, as a Cancellable, to
 * MediaFileQuery.queryFiles. onPostExecute wraps each returned File in a FileItem, sorts once,
 * hides loading and updates the fragment's buttons.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.util.FileSorter;
import com.tf.thinkdroid.manager.util.FileTypeUtil;

import java.io.File;
import java.util.ArrayList;

final class FileLoadTask extends AsyncTask
  implements Cancellable
{
  final AllFilesFragment fragment;
  Context context;

  FileLoadTask(AllFilesFragment fragment, Context ctx)
  {
    this.fragment = fragment;
    context = ctx;
  }

  @Override
protected final Object doInBackground(Object[] params)
  {
    // Only the first string is read, so execute must be given at least one keyword.
    String[] keywords = (String[])params;
    return MediaFileQuery.queryFiles(context, keywords[0], this);
  }

  @Override
protected final void onCancelled()
  {
    super.onCancelled();
  }

  @Override
protected final void onPostExecute(Object result)
  {
    ArrayList filtered = (ArrayList)result;
    for (Object entry : filtered) {
      File f = (File)entry;

      FileItem item = new FileItem();

      item.file = new LocalFile(f.getPath());
      item.title = f.getName();
      item.size = f.length();
      item.modifiedTime = f.lastModified();
      item.description = f.getParent();
      item.iconRes = FileTypeUtil.getIconRes(f.getName());
      fragment.fileAdapter.add(item);
    }
    // Sorting runs once after all the adds rather than per item, and notifyDataSetChanged then
    // redraws the sorted list.
    fragment.fileAdapter.sort(FileSorter.getComparator(0));
    fragment.fileAdapter.notifyDataSetChanged();

    AllFilesFragment.hideLoading(fragment);
    fragment.updateButtons();

    // Select is enabled only when the query found at least one file. An empty result leaves it
    // disabled.
    if (filtered.size() == 0) {
      this.fragment.selectButton.setEnabled(false);
    }
    else {
      this.fragment.selectButton.setEnabled(true);
    }
  }

  @Override
protected final void onPreExecute()
  {
    fragment.fileAdapter.clear();
    fragment.showLoading();
  }
}
