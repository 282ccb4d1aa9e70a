package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.util.CalcLogger;

/**
 * The first run recalculates the structural change. The reposted UI-thread run then refreshes.
 */
final class CalcEditorActivity$20 implements Runnable {
  private boolean pending;
  final CalcEditorActivity activity;
  final CellRange shiftInfo;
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
              pending = false;
              activity.runOnUiThread(this);
          }
          // Ends the recalculation pass, so the refresh happens only on the second run.
          return;
      }
      // The build's sheet moves its auto filter with the shifted cells (Worksheet's insert and
      // delete): only the refresh and UI update below are left.
      activity.scheduleRefresh();
      activity.updateActionItems();
  }
  CalcEditorActivity$20(CalcEditorActivity activity, CellRange shiftInfo, CalcSheet sheet){
      super();
      pending = true;
      this.activity = activity;
      this.shiftInfo = shiftInfo;
      this.sheet = sheet;
  }
}
