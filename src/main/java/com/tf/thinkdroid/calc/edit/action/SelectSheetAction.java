package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.calc.edit.CalcSheetAction;

/**
 * Shows a hidden sheet again (the sheet tab menu's Unhide).
 */
public final class SelectSheetAction extends CalcSheetAction {
    public SelectSheetAction(TFActivity activity, int layout, int actionID) {
        super(activity, R.id.calc_edit_unhide_sheet, R.string.calc_edit_unhide_sheet_label);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        Object selected = getExtraSelected(actionContext);

        CalcDocument book = getEditorActivity().getEditorBookView().getDocument();
        // A selected Integer is taken as the index of a sheet to show again; any other value, null
        // included (the sheet tab menu's Unhide), shows all hidden sheets again.
        if (selected instanceof Integer) {
            int select = (Integer) selected;

            CalcSheet selectSheet = book.getSheet(select);
            selectSheet.setVisibility((byte) 0);

            // Only the active sheet's index sets the active flag; other selected sheets only
            // receive the selection state.
            if (select == book.getActiveSheetIndex()) {
                selectSheet.setTabSelected(true);
            }

            //sheetList 스크롤을 위한 바인딩
            if (select < book.firstVisibleSheet) {
                book.firstVisibleSheet = select;
            }

        } else {
            for (int i = 0; i < book.getSheetCount(); i++) {
                book.getSheet(i).setVisibility((byte) 0);
            }
        }

        super.runSaveCallback(actionContext);
        firePropertyChange(book, "sheetListModified", null, null);
    }
}
