/*
 * Enables a command only while the editor's formula bar state is read-only, the inverse of the
 * not-read-only control.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class ReadOnlyControl extends EditorCtrlBase {

    public ReadOnlyControl(CalcViewerActivity act) {
        super(act);
    }

    final protected boolean isAvailable() {
        // Any other activity gives false.
        if (activity instanceof CalcEditorActivity)
            return (((CalcEditorActivity) activity).getFormulaBarState().isReadOnly());
        else
            return false;
    }
}
