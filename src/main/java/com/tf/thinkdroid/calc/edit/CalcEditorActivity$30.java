package com.tf.thinkdroid.calc.edit;

/**
 * Posted task that refreshes the activity's action items when run (after a save).
 */
final class CalcEditorActivity$30 implements Runnable {
  final CalcEditorActivity activity;
  
  @Override public final void run(){
      activity.updateActionItems();
  }
  CalcEditorActivity$30(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
