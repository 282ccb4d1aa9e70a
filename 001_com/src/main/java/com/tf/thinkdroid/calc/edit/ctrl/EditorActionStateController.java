package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * The controls of the spreadsheet editor. The editor asks them by the viewer's kinds; the
 * conditions of the viewer (document read, cells selected, worksheet) serve it unchanged.
 */
public class EditorActionStateController extends ActionController {

    public EditorActionStateController(CalcEditorActivity activity) {
        super(activity);
    }

    /** The control of a kind, as the editor asks for it. */
    public final CalcCtrlBase getState(int kind) {
        return get(kind);
    }
}
