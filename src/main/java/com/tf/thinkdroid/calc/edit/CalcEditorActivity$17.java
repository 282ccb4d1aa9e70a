/*
 * Two-phase task: the first run recalculates the book, shows a toast on a circular reference and
 * logs any other failure, then reposts itself to the UI thread, where the second run only
 * schedules a refresh.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.util.CalcLogger;

final class CalcEditorActivity$17 implements Runnable {
  private boolean pending;
  final CalcEditorActivity activity;
  final CellRange2 targetCell;
  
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
          finally{
              // Clearing pending in finally makes the UI-thread run happen even when recalculation
              // throws, and makes that run refresh instead of recalculating a second time.
              pending = false;
              activity.runOnUiThread(this);
          }
      } else{
          activity.scheduleRefresh();
      }
  }
  CalcEditorActivity$17(CalcEditorActivity activity, CellRange2 targetCell){
      super();
      pending = true;
      this.activity = activity;
      this.targetCell = targetCell;
  }
}
