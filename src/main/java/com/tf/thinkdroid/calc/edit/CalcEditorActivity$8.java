/*
 * Runnable that turns full-screen mode off on the activity when run.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$8 implements Runnable {
  final CalcEditorActivity activity;
  
  @Override public final void run(){
      activity.setFullScreenMode(false);
  }
  CalcEditorActivity$8(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
