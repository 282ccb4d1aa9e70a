package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class NoShapeSelectedControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public NoShapeSelectedControl(CalcViewerActivity act) {
        super(act);
    }

    /**
     * See if no shape is selected.
     */
    @Override
    final protected boolean isAvailable() {
        boolean enable = false;
        if (activity instanceof CalcEditorActivity) {
            CalcEditorActivity editor = (CalcEditorActivity) activity;
            // A null shape range means nothing is selected. Non-editor activities leave it
            // disabled.
            enable = editor.getShapeRange() == null;
        }
        return enable;
    }
}
