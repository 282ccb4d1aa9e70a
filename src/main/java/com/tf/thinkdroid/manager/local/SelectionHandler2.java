/*
 * Handles multi-select gestures on AllFilesFragment's list. While the fragment is attached, each
 * reported position toggles in the adapter. When the gesture stops with nothing selected, a toast
 * is shown and selection mode ends. Otherwise selection mode is switched on, with the hint toast
 * only on first entry, favorites are turned off and the buttons are updated.
 */
package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.common.widget.MultiSelectListener;

final class SelectionHandler2 implements MultiSelectListener
{
  final AllFilesFragment fragment;

  private SelectionHandler2(AllFilesFragment fragment)
  {
    this.fragment = fragment;
  }

  SelectionHandler2(AllFilesFragment fragment, byte unused)
  {
    this(fragment);
  }

  @Override
public final void onMultiSelectStop()
  {
    if(this.fragment.fileAdapter.getSelectedPositions().size() == 0)
    {
      AllFilesFragment.showToast(this.fragment, R.string.select_nothing_selected);
      this.fragment.exitSelectionMode();
    }
    else
    {
      // The hint appears only on the change into selection mode, not on each later gesture.
      if(!this.fragment.fileAdapter.selectionEnabled)
        AllFilesFragment.showToast(this.fragment, R.string.select_items_hint);
      this.fragment.fileAdapter.selectionEnabled = true;
      this.fragment.fileAdapter.favoriteEnabled = false;
      this.fragment.fileAdapter.notifyDataSetChanged();
      this.fragment.updateButtons();
    }
  }

  @Override
public final void onMultiSelected(int position)
  {
    // Ignored once the fragment is detached, because the adapter may no longer back a visible
    // list.
    if(fragment.isAdded())
      this.fragment.fileAdapter.toggleItem(position, false);
  }
}
