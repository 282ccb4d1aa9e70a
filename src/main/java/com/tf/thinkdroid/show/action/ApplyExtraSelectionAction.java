/*
 * Action that takes the extra object selected in the action context and passes it to the show
 * activity as slide event 2.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

public final class ApplyExtraSelectionAction extends ShowAction {

    public ApplyExtraSelectionAction(final ShowActivity activity, final int commandId) {
        super(activity, R.id.show_pop_show_transition);
    }

    @Override
    protected final void doIt(final ActionContext ac) {
        final Object tt = getExtraSelected(ac);
        getShowActivity().onSlideEvent(2, tt);
    }
}
