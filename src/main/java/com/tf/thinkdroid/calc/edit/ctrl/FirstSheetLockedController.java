package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;

/**
 * A controller that check the lock state of the first range of the active sheet.
 */
public final class FirstSheetLockedController extends EditorCtrlBase {
    
    public FirstSheetLockedController(CalcViewerActivity a) {
        super(a);
    }

    /**
     * True when the active sheet's first range is unlocked. The range list must not be empty.
     */
    @Override
    protected final boolean check() {
    	return !activity.getBook().getActiveSheet().isLocked(new com.tf.spreadsheet.doc.CellRange[] {activity.getBook().getActiveSheet().getRangeList().get(0)});
    }
    
}
