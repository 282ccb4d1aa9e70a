package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Whether the active sheet is protected (the formula bar state's rules are active).<br>
 * <b>NOTE</b> : This is EDITOR ONLY check.
 */
public final class SheetProtectedControl extends EditorCtrlBase {
    
    public SheetProtectedControl(CalcViewerActivity b) {
        super(b);
    }
    
    /**
     * Only the editor has a formula bar state, so in the plain viewer this check always reads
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
