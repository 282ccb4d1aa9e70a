/*
 * Deletes one worksheet: the sheet whose index arrives as an Integer extra, or else the active
 * one, unless that would leave no visible sheet. Undo edits that belong to the sheet are dropped
 * before it is removed. Then the save callback runs, a sheetListModified event goes out and a
 * toast names the deleted sheet.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcSheetAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class DeleteSheetAction extends CalcSheetAction {
    
    public DeleteSheetAction(TFActivity activity, int actionID, int tabID) {
        super(activity, R.id.calc_edit_delete_sheet, R.string.calc_edit_delete_label);
    }
    
    @Override
    protected final void doIt(ActionContext context) {
        CalcEditorActivity activity = getEditorActivity();
        EditorBookView editorBookView = activity.getEditorBookView();
        CalcDocument workbook = editorBookView.getDocument();
        
        int count = workbook.getSheetCount();
        // Hidden sheets are subtracted. For example, three sheets with one hidden give 2, so
        // deletion goes ahead; two sheets with one hidden give 1, and only the warning toast is
        // shown.
        int visibleSheetCount = count;
        for(int i = 0; i < count; i++) {
            if(workbook.getSheet(i).isHidden()) {
                visibleSheetCount--;
            }
        }
        
        if(visibleSheetCount <= 1) {
            activity.showToast(activity.getString(R.string.calc_edit_last_visible_sheet_toast));
        } else {
            Object extra = getExtraSelected(context);
            int activeIndex = workbook.getActiveSheetIndex();
            // An extra that is not an Integer, including null, falls back to the active sheet's
            // index.
            int index = extra instanceof Integer ? (Integer) extra : activeIndex;
            
            String name = null;
            // Both paths drop the sheet's edits from the undo manager; only the active-sheet path
            // then marks and shows the sheet that becomes active.
            if(index == activeIndex) {
                // The name is read before removal, because after removeActiveSheet, getActiveSheet
                // returns the sheet that took its place.
                name = workbook.getActiveSheet().getName();
                activity.getUndoSupport().removeEditsFor(workbook.getActiveSheet());
                this.showEditDialog();
                workbook.removeActiveSheet();
                // The sheet that becomes active is marked as the selected tab, and the view is
                // moved to its index so it does not keep showing a removed sheet.
                workbook.getActiveSheet().setTabSelected(true);
                editorBookView.setSheetIndex(workbook.getActiveSheetIndex());
            } else {
                name = workbook.getSheet(index).getName();
                activity.getUndoSupport().removeEditsFor(workbook.getSheet(index));
                workbook.removeSheet(index);
            }

            runSaveCallback(context);
            
            firePropertyChange(workbook, "sheetListModified", null, null);
            
            // show toast
            activity.showToast(activity.getString(R.string.calc_edit_sheet_deleted_toast, new Object[] { name }));
        }
    }
}
