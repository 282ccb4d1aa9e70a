package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Reports the sheet check flag of the formula bar state.<br>
 * <b>NOTE</b> : This is EDITOR ONLY check.
 */
public final class EditorSheetCheckController extends EditorCtrlBase {
    
    public EditorSheetCheckController(CalcViewerActivity a) {
        super(a);
    }
    
    /**
     * Only the editor has a formula bar state, so in the plain viewer this check always reports
     * false.
     */
    @Override
    protected final boolean check() {
        if(activity instanceof CalcEditorActivity) {
            return ((CalcEditorActivity) activity).getFormulaBarState().isRulesActive();
        }
        return false;
    }
    
}
