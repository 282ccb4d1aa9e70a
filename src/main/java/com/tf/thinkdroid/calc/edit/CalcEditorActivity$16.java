/*
 * Runnable that scrolls the editor book view to the row and column reported by the active sheet's
 * current selection, passing true as the third scroll argument.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.CellRange2;

final class CalcEditorActivity$16 implements Runnable {
  final CalcEditorActivity activity;
  
  @Override public final void run(){
      final CellRange2 range;
      range = this.activity.getBook().getActiveSheet().getSelection();
      this.activity.getEditorBookView().scrollToCell(range.getRow(), range.getColumn(), true);
  }
  CalcEditorActivity$16(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
