/*
 * Click listener that starts or extends a formula with "=" when the book view is idle: not
 * editing, no popup menu showing, not loading, key input enabled and the sheet not protected.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.spreadsheet.doc.CellRange2;

final class CalcEditorActivity$6 implements android.view.View.OnClickListener {
  final CalcEditorActivity activity;
  
  @Override public final void onClick(View view){
      if (!activity.getEditorBookView().isEditing() && !((EditorPanelController) activity.getViewController()).getSpopupMenu().isShowing() && !activity.isLoading() && activity.keyInputEnabled && !activity.isSheetProtected()){
          final CalcSheet sheet;
          sheet = activity.getBook().getActiveSheet();
          final CellRange2 range;
          range = sheet.getSelection();
          final int col;
          col = range.getColumn();
          final int row;
          row = range.getRow();
          final CvValidationRules rules;
          rules = sheet.getValidationRules();
          // Since && binds tighter than ||, the rule check passes when rules are null or disabled,
          // or when 0x4000 is allowed and the cell passes the lock test; for example, with 0x400
          // allowed and the selection's cell locked on a protected sheet, nothing is inserted.
          if (rules == null || !rules.isEnabled() || rules.isAllowed(0x4000) && (!rules.isAllowed(0x400) || !(sheet.getCellFormat(row, col).isLocked() && sheet.isProtected()))){
              // While the cell editor is invisible, a new edit starts with "=". Otherwise "=" is
              // inserted at the cursor.
              if (activity.cellEditView.getVisibility() == View.INVISIBLE){
                  // The editor is started on the selection range first, so the "=" set below goes
                  // into a freshly started edit rather than into stale text.
                  activity.startCellEditor(range, true);
                  activity.formulaEditText.setPrivateImeOptions("defaultInputmode=english");
                  activity.formulaEditText.setText("=");
                  activity.getEditorBookView().setFormulaSelectionMode(true);
              } else{
                  activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "=");
              }
          }
      }
  }
  CalcEditorActivity$6(CalcEditorActivity activity){
      super();
      this.activity = activity;
  }
}
