/*
 * Makes a command available while the editor's formula bar state reports that the bar holds some
 * text.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class FormulaBarHasTextControl extends EditorCtrlBase {

    public FormulaBarHasTextControl(CalcViewerActivity act) {
        super(act);
    }

    final protected boolean isAvailable() {
        // Any other activity always gives false.
        if (activity instanceof CalcEditorActivity) 
            return ((CalcEditorActivity)activity).getFormulaBarState().hasText();
        else
            return false;
    }
}
