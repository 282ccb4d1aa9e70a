package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$22 implements Runnable {
  final CalcEditorActivity activity;
  
  /**
   * Resets state first, then calls access$5300 on the activity.
   */
  @Override public final void run(){
      activity.resetState();
      CalcEditorActivity.access$5300(activity);
  }
  CalcEditorActivity$22(CalcEditorActivity calceditoractivity){
      super();
      this.activity = calceditoractivity;
  }
}
