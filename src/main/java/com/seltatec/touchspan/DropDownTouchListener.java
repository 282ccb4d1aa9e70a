/*
 * Touch listener put on the size spinner when its drop-down is a ListPopupWindow. On every touch
 * event it reads which row of the open list is highlighted, then previews and selects that size,
 * so the preview follows a finger dragged through the list.
 */
package com.seltatec.touchspan;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;

class DropDownTouchListener implements View.OnTouchListener {
  final TouchSpanActivity activity;
  final ListPopupWindow popup;
  final Spinner spinner;

  DropDownTouchListener(TouchSpanActivity activity, ListPopupWindow popup, Spinner spinner) {
    this.activity = activity;
    this.popup = popup;
    this.spinner = spinner;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    ListView listView = popup.getListView();
    if (listView == null) {
      // should not be happened if mPopup is shown
      Log.d("TouchSpanActivity", "listView is null");
    } else {
      // peekSelectorPosition returns -1 when the highlighted row can't be read, which skips the
      // update.
      final int position = TouchSpanActivity.peekSelectorPosition(listView);
      if (position >= 0) {
        activity.previewTextSize(position);
        // Selecting the row leads to onItemSelected, but format.sizePt already holds this size, so
        // previewTextSize starts no second animation.
        spinner.setSelection(position);
      }
    }
    return false; // not consumed, so the spinner keeps handling the touch
  }
}
