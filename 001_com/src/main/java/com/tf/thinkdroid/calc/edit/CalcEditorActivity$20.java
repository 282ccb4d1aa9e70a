package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.RangeOperation;
import com.tf.calc.doc.RowGroup;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.util.CalcLogger;

/**
 * The first run recalculates the structural change. The reposted UI-thread run then adjusts the
 * sheet's row group and refreshes.
 */
final class CalcEditorActivity$20 implements Runnable {
  private boolean pending;
  final CalcEditorActivity activity;
  final RangeOperation descriptor;
  final CalcSheet sheet;
  
  @Override public final void run(){
      if (pending){
          // 첫 실행에서 재계산하고, UI 스레드에서 다시 실행되어 화면을 갱신한다
          try{
              activity.getBook().getBook().recalculate();
          }
          catch(CircularRefException e){
              activity.showToast(activity.getString(2131166871));
          }
          catch(Exception e){
              CalcLogger.warn("Formula recalc failed !", e);
          }
          finally{
              pending = false;
              activity.runOnUiThread(this);
          }
          // Ends the recalculation pass, so row-group changes happen only on the second run.
          return;
      }
      final RowGroup rowGroup;
      rowGroup = (RowGroup)sheet.getRowGroup();
      // Without a row group, only the refresh and UI update below run.
      if (rowGroup != null){
          final CellRange range;
          range = descriptor.range;
          // Type 5 inserts a copy of the range and type 4 deletes one. Other types resize the
          // group to the range itself.
          if (descriptor.type == 5)
              rowGroup.insertRange(new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol()));
          else
          if (descriptor.type == 4){
              final CellRange cellRange;
              cellRange = rowGroup.getRange();
              if (cellRange == null){
                  rowGroup.getOwnerSheet().setAutoFilter(null);
              } else if (range.containsRow(cellRange.getFirstRow()) && range.containsColumns(cellRange.getFirstCol(), cellRange.getLastCol())){
                  rowGroup.refreshRows();
                  rowGroup.dispose();
                  sheet.setAutoFilter(null);
              } else{
                  rowGroup.deleteRange(new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol()));
              }
          } else{
              try{
                  // Resize failures are only logged, so the refresh and UI update below still run.
                  rowGroup.resizeRange(range);
              }
              catch(Exception e){
                  CalcLogger.error("error on rebuilding auto filter manager", e);
              }
          }
      }
      final CalcEditorActivity calceditoractivity;
      calceditoractivity = activity;
      calceditoractivity.scheduleRefresh();
      calceditoractivity.updateActionItems();
  }
  CalcEditorActivity$20(CalcEditorActivity calceditoractivity, RangeOperation operation, CalcSheet docsheet){
      super();
      pending = true;
      activity = calceditoractivity;
      descriptor = operation;
      sheet = docsheet;
  }
}
