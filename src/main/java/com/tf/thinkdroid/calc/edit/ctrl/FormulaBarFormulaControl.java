/*
 * Makes a command available while the editor's formula bar state reports that its content is a
 * formula.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class FormulaBarFormulaControl extends EditorCtrlBase {

    public FormulaBarFormulaControl(CalcViewerActivity act) {
        super(act);
    }

    final protected boolean isAvailable() {
        // Any other activity always gives false.
        if (activity instanceof CalcEditorActivity) 
            return ((CalcEditorActivity)activity).getFormulaBarState().isFormula();
        else
            return false;
    }
}
