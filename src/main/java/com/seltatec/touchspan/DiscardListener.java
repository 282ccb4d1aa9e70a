/*
 * Discard button of the back-press dialog: it runs the default back handling without calling
 * commit, so no edited result is set.
 */
package com.seltatec.touchspan;

class DiscardListener implements android.content.DialogInterface.OnClickListener {
  final TouchSpanActivity activity;

  DiscardListener(TouchSpanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int which) {
    activity.superOnBackPressed();
  }
}
