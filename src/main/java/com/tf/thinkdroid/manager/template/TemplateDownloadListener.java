/*
 * Keeps the downloaded flags in a TemplateDownloadFragment's adapter in step with download
 * progress, and refreshes the grid when downloading finishes. Both callbacks do nothing once the
 * fragment is no longer added.
 */
package com.tf.thinkdroid.manager.template;

import com.tf.thinkdroid.manager.template.task.DownloadListener;
import com.tf.thinkdroid.manager.template.task.SelectableTemplateItem;

final class TemplateDownloadListener implements DownloadListener {
  final TemplateDownloadFragment fragment;

  TemplateDownloadListener(TemplateDownloadFragment f) {
    fragment = f;
  }

  @Override
  public final void onFinished() {
    // The adapter is only redrawn while the fragment is attached, because its rows belong to the
    // fragment's view.
    if (fragment.isAdded()) {
      fragment.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onItemDownloaded(SelectableTemplateItem item) {
    if (fragment.isAdded()) {
      item.downloaded = true;

      // With one entry or none, there are no other entries to check.
      if (fragment.adapter.getCount() > 1) {
        // the first entry is marked downloaded once all the others are
        boolean allLoaded = true;
        // The loop starts at 1 so that the summary entry is not counted. For example, if entries 1
        // and 2 are downloaded but entry 3 is not, entry 0 stays false.
        for (int i = 1; i < fragment.adapter.getCount(); i++) {
          if (!((SelectableTemplateItem) fragment.adapter.getItem(i)).downloaded) {
            allLoaded = false;
            break;
          }
        }
        ((SelectableTemplateItem) fragment.adapter.getItem(0)).downloaded = allLoaded;
      }
    }
  }
}
