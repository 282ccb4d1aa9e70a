/*
 * Makes a command available while the editor's formula bar state reports a text selection in the
 * bar.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class FormulaBarSelectionControl extends EditorCtrlBase {

    public FormulaBarSelectionControl(CalcViewerActivity act) {
        super(act);
    }

    final protected boolean isAvailable() {
        // Any other activity always gives false.
        if (activity instanceof CalcEditorActivity) 
            return ((CalcEditorActivity)activity).getFormulaBarState().hasSelection();
        else
            return false;
    }
}
