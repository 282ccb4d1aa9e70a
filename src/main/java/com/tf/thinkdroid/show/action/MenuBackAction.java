package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The slide show's back button: leaves the slide show for the slides.
 */
public final class MenuBackAction extends ShowAction {

    public MenuBackAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        getShowActivity().exitFullScreen();
    }
}
