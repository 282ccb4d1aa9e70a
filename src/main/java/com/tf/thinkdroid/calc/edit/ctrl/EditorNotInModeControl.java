package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class EditorNotInModeControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public EditorNotInModeControl(CalcViewerActivity act) {
        super(act);
    }

    /**
     * See if the editor is not loading.
     */
    @Override
    final protected boolean isAvailable() {
        boolean enable = false;
        // Unlike most controls here, non-editor activities leave it enabled. Only a loading editor
        // disables it.
        if (activity instanceof CalcEditorActivity) {
            enable = !((CalcEditorActivity) activity).isLoading();
        } else {
            enable = true;
        }
        return enable;
    }
}
