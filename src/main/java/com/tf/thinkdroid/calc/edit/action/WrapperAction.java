/*
 * Registers a sheet action under the save-as id and the send label, using the factory's controls
 * 0, 1 and 7. Running it passes the context straight to a SimpleAction built with the same id.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcSheetAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class WrapperAction extends CalcSheetAction {
    
    private SimpleAction delegate;
    
    public WrapperAction(TFActivity activity, int actionId, int type, ActionController ctrlFactory) {
        super(activity, R.id.calc_action_save_as, R.string.write_send_save_and_send, new CalcCtrlBase[] {
                ctrlFactory.get(0),
                ctrlFactory.get(1),
                ctrlFactory.get(7)
        });
        
        delegate = new SimpleAction(activity, R.id.calc_action_save_as);
    }
    
    @Override
    protected final void doIt(ActionContext actionContext) {
        delegate.doIt(actionContext);
    }

}
