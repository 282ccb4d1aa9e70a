package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * A controller that check if the current sheet is editable or not.<br>
 * <b>NOTE</b> : This is EDITOR ONLY check.
 */
public final class SheetEditableController extends EditorCtrlBase {
    
    public SheetEditableController(CalcViewerActivity a) {
        super(a);
    }
    
    /**
     * False outside the editor, and false when the book yields no ActivityContextUtils. A missing
     * context therefore reads as not editable.
     */
    @Override
    protected final boolean check() {
        if (activity instanceof CalcEditorActivity) {
            ActivityContextUtils au = ActivityContextUtils.from(activity.getBook());
            return au != null && au.isEditable();
        }
        return false;
    }
    
}
