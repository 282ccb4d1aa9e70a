package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Whether the sheet's protection lets the user delete columns (option 256 of the formula bar state's
 * rules; no rules or inactive rules allow it).<br>
 * <b>NOTE</b> : This is EDITOR ONLY check.
 */
public final class DeleteColumnsAllowedControl extends EditorCtrlBase {

    public DeleteColumnsAllowedControl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean check() {
        if (activity instanceof CalcEditorActivity) {
            return ((CalcEditorActivity) activity).getFormulaBarState().canDeleteColumns();
        }
        return false;
    }
}
