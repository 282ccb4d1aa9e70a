/*
 * Steps the activity's slide show view back one slide and then refreshes the navigation buttons;
 * when the activity has no slide show view, the action does nothing.
 */
package com.tf.thinkdroid.show.action;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The slide show's previous button and keys: goes back one slide.
 */
public final class PreviousSlideAction extends ShowAction {

    public PreviousSlideAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        final ShowActivity a = getShowActivity();
        final SlideShowView view = a.getSlideShowView();
        if (view != null) {
            view.previous();
            // Called only after previous(), so the buttons are updated from the position that
            // previous() leaves.
            a.updateNavigationButtons();
        }
    }
}
