/*
 * Reports a mode as active while the editor's undo manager, cast to CalcUndoManager, has an edit
 * in progress or the editor is editing a shape.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class FormulaModeControl extends CalcCtrlBase {

    public FormulaModeControl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    public final boolean isAvailable() {
       
        // A non-editor activity or a null undo manager gives false before either flag is read.
        if (activity instanceof CalcEditorActivity && ((com.tf.thinkdroid.calc.edit.undo.CalcUndoManager) ((CalcEditorActivity) activity).getUndoManager()) != null){
            return (((com.tf.thinkdroid.calc.edit.undo.CalcUndoManager) ((CalcEditorActivity) activity).getUndoManager()).isInProgress() || ((CalcEditorActivity) activity)
                    .isShapeEditing());
        }
        return false;
    }
}
