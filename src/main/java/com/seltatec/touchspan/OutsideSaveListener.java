/*
 * Save button of the outside-touch dialog: it commits the format and text as the result and then
 * finishes. commit must come first for the result to reach the caller.
 */
package com.seltatec.touchspan;

class OutsideSaveListener implements android.content.DialogInterface.OnClickListener {
  final OutsideTouchListener outerListener;

  OutsideSaveListener(OutsideTouchListener outerListener) {
    this.outerListener = outerListener;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int which) {
    outerListener.activity.commit();
    outerListener.activity.finish();
  }
}
