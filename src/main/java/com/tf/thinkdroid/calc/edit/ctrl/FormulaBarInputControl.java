/*
 * Ties a control's availability to the formula bar state of the editor activity, so it is on only
 * while that state reports editing and off in any other activity.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class FormulaBarInputControl extends EditorCtrlBase {

    public FormulaBarInputControl(CalcViewerActivity act) {
        super(act);
    }

    final protected boolean isAvailable() {
        // Follows the formula bar's input state. Other activities disable it.
        if (activity instanceof CalcEditorActivity) 
            return ((CalcEditorActivity)activity).getFormulaBarState().isEditing();
        else
            return false;
    }
}
