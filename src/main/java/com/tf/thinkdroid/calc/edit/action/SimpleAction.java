/*
 * A titled action whose title is the calc "about" string and whose doIt does exactly what
 * TitledAction does; WrapperAction runs through it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.action.TitledAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

final class SimpleAction extends TitledAction {

    public SimpleAction(ActionFrameWorkActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final String getTitle() {
        return getActivity().getString(R.string.calc_about_title);
    }

    @Override
    public final void doIt(ActionContext ac) {
        super.doIt(ac);        
    }
}
