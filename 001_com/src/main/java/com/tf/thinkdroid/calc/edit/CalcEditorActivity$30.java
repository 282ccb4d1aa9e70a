package com.tf.thinkdroid.calc.edit;

/**
 * Posted task that calls refreshStatus on the activity when run.
 */
final class CalcEditorActivity$30 implements Runnable {
  final CalcEditorActivity activity;
  
  @Override public final void run(){
      activity.refreshStatus();
  }
  CalcEditorActivity$30(CalcEditorActivity calceditoractivity){
      super();
      this.activity = calceditoractivity;
  }
}
