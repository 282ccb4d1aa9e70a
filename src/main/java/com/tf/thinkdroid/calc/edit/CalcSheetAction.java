package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An editor action that carries a title (a string resource id, e.g. for its menu item or the
 * dialog it opens), besides the controls it follows.
 */
public abstract class CalcSheetAction extends CalcEditorAction {

    private final int titleId;

    public CalcSheetAction(TFActivity activity, int actionID, int titleId) {
        this(activity, actionID, titleId, null);
    }

    public CalcSheetAction(TFActivity activity, int actionID, int titleId, CalcCtrlBase[] controls) {
        super(activity, actionID, controls);
        this.titleId = titleId;
    }

    /** The string resource id of the action's title. */
    public final int getTitleId() {
        return titleId;
    }
}
