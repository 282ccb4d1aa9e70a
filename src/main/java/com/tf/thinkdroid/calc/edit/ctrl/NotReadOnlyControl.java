package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class NotReadOnlyControl extends EditorCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public NotReadOnlyControl(CalcViewerActivity act) {
        super(act);
    }
    
    /**
     * Overrides the super's method.
     * 
     * @param   rules the sheet rules
     */
    @Override
    public final void setRules(CvValidationRules rules) {
        // Let's do the work in isAvailable(). No work to do here.
        super.setRules(rules);
    }
    
    /**
     * Sees if the formula bar state is not read only.
     */
    final protected boolean isAvailable() {
        // Enabled when the formula bar is not read-only. Other activities disable it. setRules
        // adds nothing beyond the superclass.
        if (activity instanceof CalcEditorActivity)
            return !((CalcEditorActivity)activity).getFormulaBarState().isReadOnly();
        else
            return false;
    }
}
