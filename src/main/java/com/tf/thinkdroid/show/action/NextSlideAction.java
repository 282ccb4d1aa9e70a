package com.tf.thinkdroid.show.action;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The slide show's next button and keys: plays the next step (animation or slide).
 */
public final class NextSlideAction extends ShowAction {

    public NextSlideAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        final ShowActivity a = getShowActivity();
        final SlideShowView view = a.getSlideShowView();
        if (view != null) {
            view.advance(true);
            a.updateNavigationButtons();
        }
    }
}
