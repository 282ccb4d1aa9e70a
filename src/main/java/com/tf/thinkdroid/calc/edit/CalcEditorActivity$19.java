package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.util.CalcLogger;

/**
 * Recalculates the filtered ranges of sheet once, then reruns on the UI thread, where it only
 * schedules a refresh.
 */
final class CalcEditorActivity$19 implements Runnable {
  private boolean pending;
  final CalcEditorActivity activity;
  final CellRange targetRanges[];
  final CalcSheet sheet;
  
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
              // Set before reposting, so the reposted run refreshes instead of recalculating
              // again. A circular reference only shows a toast.
              pending = false;
              activity.runOnUiThread(this);
          }
      } else{
          activity.scheduleRefresh();
      }
  }
  CalcEditorActivity$19(CalcEditorActivity activity, CalcSheet sheet, CellRange targetRanges[]){
      super();
      pending = true;
      this.activity = activity;
      this.sheet = sheet;
      this.targetRanges = targetRanges;
  }
}
