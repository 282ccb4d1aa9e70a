/*
 * Fetches the template list for one category off the UI thread, caches it in the fragment under a
 * "category-templateName" key and passes it to loadSelectedTemplate. Before the fetch starts, the
 * adapter is cleared and the fragment is asked to show its dialog.
 */
package com.tf.thinkdroid.manager.template;

import android.os.AsyncTask;

import com.tf.thinkdroid.manager.template.task.TemplateDownloadRequest;
import com.tf.thinkdroid.manager.template.task.TemplateListLoader;

import java.util.ArrayList;

final class TemplateDownloadTask extends AsyncTask {
  final TemplateDownloadFragment fragment;
  private TemplateDownloadRequest request;

  TemplateDownloadTask(TemplateDownloadFragment f) {
    fragment = f;
  }

  @Override
  protected final void onPreExecute() {
    fragment.adapter.clear();
    fragment.showDialogIfNeeded();
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    TemplateDownloadRequest[] requests = (TemplateDownloadRequest[]) params;
    // Only the first request is used. It is kept in a field so that onPostExecute can build the
    // cache key and pass the request on.
    request = requests[0];
    return TemplateListLoader.getTemplateList(request.category, null);
  }

  @Override
  protected final void onPostExecute(Object result) {
    ArrayList templateList = (ArrayList) result;
    String key = request.category+"-"+request.templateName;

    // A null result removes any earlier entry for this key instead of keeping an old list.
    if (templateList == null) {
      fragment.templateCache.remove(key);
    } else {
      fragment.templateCache.put(key, templateList);
    }

    if (fragment.isAdded()) {
      if (templateList == null) {
        fragment.prepareNetworkErrorDialog();
      }
    }
    // This call runs even when the fragment is detached or the list is null, so
    // loadSelectedTemplate must handle both cases.
    fragment.loadSelectedTemplate(request, templateList);
  }
}
