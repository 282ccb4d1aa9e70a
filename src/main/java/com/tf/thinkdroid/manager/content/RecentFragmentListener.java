/*
 * Relays multi-select gestures to a RecentFragment: each selected position toggles in its adapter,
 * and when the gesture ends the fragment either resets on an empty selection or switches its
 * adapter into selection mode and refreshes.
 */
package com.tf.thinkdroid.manager.content;

import com.tf.thinkdroid.common.widget.MultiSelectListener;

/**
 * RecentFragmentListener is a representation of the listener about recent fragment items.
 */
final class RecentFragmentListener implements MultiSelectListener {
  final RecentFragment fragment;

  RecentFragmentListener(RecentFragment frag) {
    fragment = frag;
  }

  @Override
  public void onMultiSelectStop() {
    if (fragment.adapter.getSelectedPositions().size() == 0) {
      fragment.showMessage(R.string.select_nothing_selected);
      fragment.resetSelection();
    } else {
      // The hint shows only when selection mode was off before this gesture.
      if (!fragment.adapter.selectionEnabled) {
        fragment.showMessage(R.string.select_items_hint);
      }
      fragment.adapter.selectionEnabled = true;
      fragment.adapter.favoriteEnabled = false;
      fragment.adapter.notifyDataSetChanged();
      fragment.updateUi();
    }
  }

  @Override
  public void onMultiSelected(int position) {
    // Positions arriving after the fragment is detached are ignored.
    if (!fragment.isAdded()) {
      return;
    }
    fragment.adapter.toggleItem(position, false);
  }
}
