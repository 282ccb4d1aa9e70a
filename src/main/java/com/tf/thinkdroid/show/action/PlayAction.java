package com.tf.thinkdroid.show.action;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * The play button: starts the slide show from the current slide; in the slide show it plays on.
 */
public final class PlayAction extends ShowAction {

    public PlayAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        final ShowActivity a = getShowActivity();
        if (!a.isFullScreen()) {
            a.startFullScreen();
            return;
        }
        final SlideShowView view = a.getSlideShowView();
        if (view != null) {
            view.advance(true);
            a.updateNavigationButtons();
        }
    }
}
