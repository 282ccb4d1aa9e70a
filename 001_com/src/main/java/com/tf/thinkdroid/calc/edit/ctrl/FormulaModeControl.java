package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class FormulaModeControl extends EditorCtrlBase {

    public FormulaModeControl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    public final boolean isAvailable() {
       
        // Enabled while the undo manager reports work in progress, or while a shape is being
        // edited. A null undo manager disables it.
        if (activity instanceof CalcEditorActivity && ((CalcEditorActivity) activity).getUndoManager2() != null){
            return (((CalcEditorActivity) activity).getUndoManager2().isInProgress() || ((CalcEditorActivity) activity)
                    .isShapeEditing());
        }
        return false;
    }
}
