/*
 * Runs twice: while pending is true it recalculates the book, turning a circular reference into a
 * toast and other exceptions into a warning log, then hands itself to the UI thread, where the
 * second run schedules a refresh.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.thinkdroid.calc.util.CalcLogger;

final class CalcEditorActivity$18 implements Runnable {
  private boolean pending;
  final CalcEditorActivity activity;
  final CellRange cutPasteInfo;
  
  @Override public final void run(){
      if (this.pending){
          // 첫 실행에서 재계산하고, UI 스레드에서 다시 실행되어 화면을 갱신한다
          try{
              this.activity.getBook().getBook().recalculate();
          }
          catch(CircularRefException e){
              this.activity.showToast(this.activity.getString(R.string.calc_edit_circular_reference_toast));
          }
          catch(Exception e){
              CalcLogger.warn("Formula recalc failed !", e);
          }
          finally{
              // Because this sits in finally, a failed recalculation still reaches the refresh,
              // and the reposted run sees pending as false and takes the else branch.
              this.pending = false;
              this.activity.runOnUiThread(this);
          }
      } else{
          this.activity.scheduleRefresh();
      }
  }
  CalcEditorActivity$18(CalcEditorActivity activity, CellRange cutPasteInfo){
      super();
      pending = true;
      this.activity = activity;
      this.cutPasteInfo = cutPasteInfo;
  }
}
