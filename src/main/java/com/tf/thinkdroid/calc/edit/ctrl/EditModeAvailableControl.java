/*
 * Enables a command in the editor unless the formula bar state holds validation rules that are
 * enabled and do not allow flag 2048.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.FormulaBarState;

final public class EditModeAvailableControl extends EditorCtrlBase {

    public EditModeAvailableControl(CalcViewerActivity act) {
        super(act);
    }
    
    final protected boolean isAvailable()  {
        if (activity instanceof CalcEditorActivity) {       
            // No rules or disabled rules make the command available; only enabled rules reach
            // isAllowed.
            FormulaBarState barState = ((CalcEditorActivity)activity).getFormulaBarState();
            // Available unless an edit mode is active without flag 2048.
            return barState.validationRules == null || !barState.validationRules.isEnabled() || barState.validationRules.isAllowed(2048);
        } else
            return false;
    }
}
