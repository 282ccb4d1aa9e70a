package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Whether the sheet's protection lets the user delete rows (option 512 of the formula bar state's
 * rules; no rules or inactive rules allow it).<br>
 * <b>NOTE</b> : This is EDITOR ONLY check.
 */
public final class DeleteRowsAllowedControl extends EditorCtrlBase {

    public DeleteRowsAllowedControl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean check() {
        if (activity instanceof CalcEditorActivity) {
            return ((CalcEditorActivity) activity).getFormulaBarState().canDeleteRows();
        }
        return false;
    }
}
