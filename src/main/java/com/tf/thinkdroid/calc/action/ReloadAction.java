/*
 * Reloads the calc viewer's configuration when run; the constructor ignores its id argument and
 * registers under the settings resource id.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.R;

public final class ReloadAction extends CalcControlledDialog {
    public ReloadAction(TFActivity activity, int id) {
        super(activity, R.id.calc_action_settings);
    }

    @Override
    protected final void doIt(ActionContext context) {
        this.getViewer().reloadConfiguration();
    }
}
