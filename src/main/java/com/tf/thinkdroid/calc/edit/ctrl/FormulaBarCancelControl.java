/*
 * Makes a command available when the editor's formula bar state reports that the current entry can
 * be cancelled.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class FormulaBarCancelControl extends EditorCtrlBase {

    public FormulaBarCancelControl(CalcViewerActivity act) {
        super(act);
    }

    final protected boolean isAvailable() {
        // Any other activity always gives false.
        if (activity instanceof CalcEditorActivity) 
            return ((CalcEditorActivity)activity).getFormulaBarState().canCancel();
        else
            return false;
    }
}
