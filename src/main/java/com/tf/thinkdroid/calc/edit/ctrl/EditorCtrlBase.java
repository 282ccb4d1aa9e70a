package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;

/**
 * A condition of the spreadsheet editor's state, checked against the screen it was made for.
 * Controls either answer {@link #isAvailable()} themselves or give the answer through
 * {@link #check()}.
 */
public abstract class EditorCtrlBase extends CalcCtrlBase {

    /** The validation rules of the active cell, when the control depends on them. */
    protected CvValidationRules rules;

    public EditorCtrlBase(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    protected boolean isAvailable() {
        return check();
    }

    /** The condition, for controls that do not override {@link #isAvailable()}. */
    protected boolean check() {
        return false;
    }

    public void setRules(CvValidationRules rules) {
        this.rules = rules;
    }
}
