/*
 * Runnable that asks the activity's sheet overlayer to recompute its margins, passing the captured
 * target rather than activity itself.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$28 implements Runnable {
  final CalcEditorActivity activity;
  final CalcEditorActivity target;
  
  @Override public final void run(){
      activity.sheetOverlayer.updateMargins(target);
  }
  CalcEditorActivity$28(CalcEditorActivity activity, CalcEditorActivity target){
      super();
      this.activity = activity;
      this.target = target;
  }
}
