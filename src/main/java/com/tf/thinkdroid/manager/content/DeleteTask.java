/*
 * Deletes rows from a content provider URI on a background thread and reports to an optional
 * DeleteListener on the UI thread. With deleteAll, one call clears the whole URI and no per-item
 * callback fires. Otherwise each FileItem passed to execute becomes a selection through the
 * subclass's buildSelection, is deleted, and is then published, so onItemDeleted arrives in
 * argument order. setListener must be called before execute for the start callback to be heard.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.tf.thinkdroid.manager.FileItem;

/**
 * Delete task for delete file from db.
 */
public abstract class DeleteTask extends AsyncTask<FileItem, FileItem, Void> {
  protected Context context;
  protected Uri uri;
  private boolean deleteAll = false;
  protected DeleteListener listener;

  public DeleteTask(Context context, Uri uri, boolean deleteAll) {
    super();
    this.context = context;
    this.uri = uri;
    this.deleteAll = deleteAll;
  }

  public final void setListener(DeleteListener listener) {
    this.listener = listener;
  }

  @Override
  protected Void doInBackground(FileItem... params) {
    if (deleteAll) {
      context.getContentResolver().delete(uri, null, null);
      context.getContentResolver().notifyChange(uri, null);
    } else {
      for (FileItem removedItem : params) {
        String selection = buildSelection(removedItem);
        context.getContentResolver().delete(uri, selection, null);
        context.getContentResolver().notifyChange(uri, null);
        publishProgress(removedItem);
      }
    }
    return null;
  }

  /**
   * Must return a clause matching only the given item; it is passed with null selection arguments,
   * so any value has to be embedded and escaped in the string itself.
   */
  protected abstract String buildSelection(FileItem removedItem);

  @Override
  protected void onPreExecute() {
    if (listener != null) {
      listener.onDeleteStarted();
    }
  }

  @Override
  protected void onProgressUpdate(FileItem... values) {
    if (listener != null) {
      listener.onItemDeleted(values[0]);
    }
  }

  @Override
  protected void onPostExecute(Void result) {
    if (listener != null) {
      listener.onDeleteFinished();
    }
  }
}
