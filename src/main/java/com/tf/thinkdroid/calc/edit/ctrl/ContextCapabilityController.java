package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * True when any of the sheet context flags is set.<br> 
 * <b>NOTE</b> : This is EDITOR ONLY check.
 */
public final class ContextCapabilityController extends EditorCtrlBase {
    
    public ContextCapabilityController(CalcViewerActivity a) {
        super(a);
    }
    
    /**
     * In the editor, true when the book's context reports a sheet context, an editable sheet or a
     * capability. False when there is no context.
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
