package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Reports the mode flag of the formula bar state.<br>
 * <b>NOTE</b> : This is EDITOR ONLY check.
 */
public final class EditorModeLController extends EditorCtrlBase {
    
    public EditorModeLController(CalcViewerActivity b) {
        super(b);
    }
    
    /**
     * Only the editor has a formula bar state, so in the plain viewer the mode L flag always reads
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
