/*
 * Re-runs the media query for the fragment's current file type in the background. It reloads the
 * fragment's list only when the number of results differs from the adapter's item count. Only the
 * count is compared, so a change that swaps one file for another leaves the count the same and
 * triggers no reloadList(false).
 */
package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;

import java.util.ArrayList;

final class RefreshCheckTask extends AsyncTask
  implements Cancellable
{
  final ContentChangeObserver controller;

  private RefreshCheckTask(ContentChangeObserver observer)
  {
    controller = observer;
  }

  RefreshCheckTask(ContentChangeObserver observer, byte unused)
  {
    this(observer);
  }

  @Override
protected final Object doInBackground(Object[] params)
  {
    // Both the context and the selection come from the fragment's activity, so this needs the
    // fragment to still be attached when the task runs.
    return MediaFileQuery.queryFiles(controller.fragment.getActivity(), MediaFileQuery.getSelection(controller.fragment.getActivity(), controller.fragment.currentFileType), this);
  }

  @Override
protected final void onPostExecute(Object result)
  {
    ArrayList newFiles = (ArrayList)result;

    super.onPostExecute(newFiles);

    boolean different = false;

    boolean graterNew = newFiles.size() > controller.fragment.fileAdapter.getCount();

    boolean smallerNew = newFiles.size() < controller.fragment.fileAdapter.getCount();

    if ((graterNew) || (smallerNew)) {
      different = true;
    }

    if (different)
      controller.fragment.reloadList(false);
  }
}
