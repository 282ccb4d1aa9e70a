package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$22 implements Runnable {
  final CalcEditorActivity activity;
  
  /**
   * Resets state first, then refreshes the cell selection's state on the activity.
   */
  @Override public final void run(){
      activity.resetState();
      CalcEditorActivity.runRefreshCellSelectionState(activity);
  }
  CalcEditorActivity$22(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
