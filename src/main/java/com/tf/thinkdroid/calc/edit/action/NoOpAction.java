/*
 * Registers under R.id.no_op_action with controllers 0 and 37 taken from the given
 * ActionController, and does nothing when run.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An action class which does nothing. 
 *
 */
public final class NoOpAction extends CalcEditorAction {

    /**
     * Constructor
     */
    public NoOpAction(TFActivity activity, int id, ActionController factory) {
        super(activity, R.id.no_op_action, new CalcCtrlBase[] { factory.get(0), factory.get(37) });
    }

    /**
     * Running it leaves the document and the views unchanged.
     */
    @Override
    protected void doIt(ActionContext actionContext) {
    }
}
