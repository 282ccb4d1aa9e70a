/*
 * Save button of the back-press dialog: it commits the format and text as the result, then runs
 * the default back handling, which closes the activity.
 */
package com.seltatec.touchspan;

class SaveAndExitListener implements android.content.DialogInterface.OnClickListener {
  final TouchSpanActivity activity;

  SaveAndExitListener(TouchSpanActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int which) {
    activity.commit();
    activity.superOnBackPressed();
  }
}
