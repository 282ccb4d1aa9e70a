/*
 * Discard button of the outside-touch dialog: it finishes the activity through the listener's
 * reference without calling commit, so no edited result is set.
 */
package com.seltatec.touchspan;

class OutsideDiscardListener implements android.content.DialogInterface.OnClickListener {
  final OutsideTouchListener outerListener;

  OutsideDiscardListener(OutsideTouchListener outerListener) {
    this.outerListener = outerListener;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int which) {
    outerListener.activity.finish();
  }
}
