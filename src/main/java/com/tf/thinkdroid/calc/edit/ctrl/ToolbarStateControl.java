/*
 * Makes a command follow the toolbar-enabled flag of the editor's formula bar state.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final public class ToolbarStateControl extends EditorCtrlBase {

    public ToolbarStateControl(CalcViewerActivity act) {
        super(act);
    }

    final protected boolean isAvailable() {
        // Any activity that is not a CalcEditorActivity gives false.
        if (activity instanceof CalcEditorActivity)
            return ((CalcEditorActivity) activity).getFormulaBarState().isToolbarEnabled();
        else
            return false;
    }
}
