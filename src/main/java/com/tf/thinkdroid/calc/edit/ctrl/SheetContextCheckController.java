/*
 * Reports whether the book's ActivityContextUtils marks it editable, for a CalcEditorActivity
 * only; the viewer reads false.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * A controller that check the sheet context state.
 */
public final class SheetContextCheckController extends EditorCtrlBase {
    
    public SheetContextCheckController(CalcViewerActivity a) {
        super(a);
    }
    
    @Override
    protected final boolean check() {
        if (activity instanceof CalcEditorActivity) {
            ActivityContextUtils au = ActivityContextUtils.from(activity.getBook());
            // A null result from ActivityContextUtils.from is treated as not editable.
            return au != null && au.isEditable();
        }
        return false;
    }
}
