package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.action.EditModeAction;

/**
 * A controller that check that the type edit action is enabled or not.
 */
public final class ActionEnabledController extends EditorCtrlBase {
    
    public ActionEnabledController(CalcViewerActivity a) {
        super(a);
    }

    /**
     * Mirrors the enabled state of the MID_TYPE_EDIT action. That action must be an EditModeAction,
     * or the cast fails.
     */
    @Override
    public final boolean check() {
        return ((EditModeAction) activity.
            getAction(R.id.MID_TYPE_EDIT)).isEnabled();
    }
    
}
