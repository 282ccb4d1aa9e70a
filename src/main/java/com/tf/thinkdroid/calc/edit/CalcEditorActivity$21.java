package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.util.CalcLogger;

/**
 * Recalculates the cleared cells, then reruns on the UI thread, where it schedules a refresh and
 * updates the UI.
 */
final class CalcEditorActivity$21 implements Runnable {
  private boolean pending;
  final CalcEditorActivity activity;
  final CellRange2 cursor;
  
  @Override public final void run(){
      if (pending){
          // 첫 실행에서 재계산하고, UI 스레드에서 다시 실행되어 화면을 갱신한다
          try{
              activity.getBook().getBook().recalculate();
          }
          catch(CircularRefException e){
              activity.showToast(activity.getString(R.string.calc_edit_circular_reference_toast));
          }
          catch(Exception e){
              CalcLogger.warn("Formula recalc failed !", e);
          }
          // Reached after the recalculation returns or throws an Exception, not through a finally
          // block.
          pending = false;
          activity.runOnUiThread(this);
      } else{
          activity.scheduleRefresh();
          activity.updateActionItems();
      }
  }
  CalcEditorActivity$21(CalcEditorActivity activity, CellRange2 cursor){
      super();
      pending = true;
      this.activity = activity;
      this.cursor = cursor;
  }
}
