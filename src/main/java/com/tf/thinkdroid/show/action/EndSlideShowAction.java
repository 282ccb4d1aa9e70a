/*
 * Action that takes the slide show out of drawing. It hides the page toolbar, shows the show
 * controls and schedules their auto-hide. It then resumes the slide show view, clears the view
 * mode's drawing flag and selects pen 4 on the notepad.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

public final class EndSlideShowAction extends ShowAction {

    public EndSlideShowAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final void doIt(ActionContext context) {
        final ShowActivity a = getShowActivity();
        a.getPageToolbar().getContainer().setVisibility(View.GONE);
        a.getSlideShowControls().setVisibility(View.VISIBLE);
        a.scheduleControlsHide();
        a.getSlideShowView().resume();
        a.getViewMode().drawing = false;
        a.getAnimationController().getNotepad().selectPen(4);
    }
}
