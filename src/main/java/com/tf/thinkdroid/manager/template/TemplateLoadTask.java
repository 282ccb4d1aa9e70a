/*
 * Loads the category list for one key off the UI thread while a progress dialog shows, caches the
 * list in the fragment's categoryCache and passes it to onCategoryLoaded. A null result removes
 * that key from the cache and, while the fragment is attached, prepares the network error dialog.
 */
package com.tf.thinkdroid.manager.template;

import android.os.AsyncTask;

import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.template.task.TemplateListLoader;

import java.util.ArrayList;

final class TemplateLoadTask extends AsyncTask {

  final TemplateDownloadFragment fragment;
  private String key;

  TemplateLoadTask(TemplateDownloadFragment f) {
    fragment = f;
  }

  @Override
  protected final void onPreExecute() {
    ManagerUtils.showProgressDialog(fragment.getActivity().getFragmentManager(), null, null);
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    String[] inputs = (String[]) params;
    // The key is stored in a field so that onPostExecute can cache the list and report it under
    // the same key.
    key = inputs[0];
    return TemplateListLoader.getCategories(key);
  }

  @Override
  protected final void onPostExecute(Object result) {
    ArrayList categoryList = (ArrayList) result;
    // The dialog is dismissed only while an activity is still available to supply a fragment
    // manager.
    if (fragment.getActivity() != null) {
      ManagerUtils.dismissProgressDialog(fragment.getActivity().getFragmentManager());
    }

    if (categoryList == null) {
      fragment.categoryCache.remove(key);
    } else {
      fragment.categoryCache.put(key, categoryList);
    }

    if (fragment.isAdded()) {
      if (categoryList == null) {
        fragment.prepareNetworkErrorDialog();
      }
    }
    // This call runs even when the fragment is detached or the list is null.
    fragment.onCategoryLoaded(key, categoryList);
  }
}
