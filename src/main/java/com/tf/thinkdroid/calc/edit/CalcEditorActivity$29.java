/*
 * Runnable that asks the activity's cell edit view to update its layout, passing the captured
 * target rather than activity itself.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$29 implements Runnable {
  final CalcEditorActivity activity;
  final CalcEditorActivity target;
  
  @Override public final void run(){
      activity.cellEditView.updateLayout(target);
  }
  CalcEditorActivity$29(CalcEditorActivity activity, CalcEditorActivity target){
      super();
      this.activity = activity;
      this.target = target;
  }
}
