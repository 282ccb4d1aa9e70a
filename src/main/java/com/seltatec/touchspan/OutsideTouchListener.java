/*
 * Touch listener on the decor view that treats a press outside the main frame as leaving. It
 * finishes at once, or, when unsaved changes should be offered for saving, shows the finish dialog
 * with the outside save and discard listeners.
 */
package com.seltatec.touchspan;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
  final TouchSpanActivity activity;
  final View mainFrame;
  final Rect bounds;

  OutsideTouchListener(TouchSpanActivity activity, View mainFrame, Rect bounds) {
    this.activity = activity;
    this.mainFrame = mainFrame;
    this.bounds = bounds;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      // The shared Rect is refilled on every press, and a frame with no visible area ignores the
      // press.
      if (mainFrame.getGlobalVisibleRect(bounds)) {
        if (!bounds.contains((int)event.getX(), (int)event.getY())) {
          if (activity.shouldFinishDirectly()) {
            activity.finish();
          } else {
            DialogInterface.OnClickListener buttonListeners[] = {
                new OutsideSaveListener(this),
                new OutsideDiscardListener(this) };
            activity.showFinishDialog(buttonListeners);
          }
        }
      }
    }
    return false;
  }
}
