/*
 * Done button in the action bar: it stores the format and text as the result, then finishes.
 * commit must run first so the result reaches the caller.
 */
package com.seltatec.touchspan;

import android.view.View;

class DoneListener implements View.OnClickListener {
  final TouchSpanActivity activity;

  DoneListener(TouchSpanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.commit();
    activity.finish();
  }
}
