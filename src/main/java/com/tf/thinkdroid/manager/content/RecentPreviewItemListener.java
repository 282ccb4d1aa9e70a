/*
 * Handles taps from the recent preview pages on behalf of RecentPreviewFragment. A click opens the
 * item's file through FileOpener; if the file is a directory or fails to open, the fragment is
 * forced to reload and a toast names the file. The mark button toggles favorite state, flipping
 * its selected flag, icon and accessibility descriptions before updating FileActions. Selecting an
 * item hands it to the fragment's FileOperations as the only selected file.
 */
package com.tf.thinkdroid.manager.content;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.FileItem;
import com.tf.thinkdroid.manager.file.LocalFile;
import com.tf.thinkdroid.manager.local.FileOpener;
import com.tf.thinkdroid.manager.util.FileActions;

import java.util.ArrayList;

/**
 * RecentPreviewItemListener for listen to the recent items.
 */
final class RecentPreviewItemListener implements ItemActionListener {
  final RecentPreviewFragment fragment;

  RecentPreviewItemListener(RecentPreviewFragment frag) {
    fragment = frag;
  }

  @Override
  public void onItemClick(FileItem fileItem) {
    boolean opened = false;
    // Directories are never opened and so always take the failure path.
    if (!fileItem.file.isDirectory()) {
      opened = FileOpener.openAndRecordFile(fragment.getActivity(), (LocalFile) fileItem.file, false);
    }
    if (!opened) {
      // The reload lets RecentFilesLoadTask purge the record if its file no longer exists.
      fragment.loadRecentFiles(true);
      Toast.makeText(fragment.getActivity(), fragment.getString(R.string.recent_open_failed, fileItem.file.getName()),
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onMarkClick(View v, ImageButton button, FileItem item) {
    if (!fragment.isAdded()) {
      return;
    }
    fragment.lastClickTime = SystemClock.elapsedRealtime();
    // The selected flag stands for current favorite state: when selected, the click removes the
    // favorite; otherwise it adds one.
    if (button.isSelected()) {
      v.setContentDescription(fragment.getString(R.string.favorite_add));
      button.setContentDescription(fragment.getString(R.string.favorite_add));
      button.setSelected(false);
      button.setImageResource(R.drawable.recent_mark_off);
      FileActions.removeFavorite(fragment.getActivity(), item.file, true, true);
    } else {
      v.setContentDescription(fragment.getString(R.string.favorite_remove));
      button.setContentDescription(fragment.getString(R.string.favorite_remove));
      button.setSelected(true);
      button.setImageResource(R.drawable.recent_mark_on);
      FileActions.addFavorite(fragment.getActivity(), item.file);
    }
  }

  @Override
  public void onItemSelected(FileItem item) {
    if (!fragment.isAdded()) {
      return;
    }
    ArrayList list = new ArrayList();
    list.add(item.file);
    try {
      fragment.fileOperator.setSelectedFiles(list);
    } catch (FileException ex) {
      // A failure is only printed, not shown to the user.
      ex.printStackTrace();
    }
  }
}
