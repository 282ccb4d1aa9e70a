package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowZoomController;

/**
 * Zooms the slides to the picked scale (a number; 1 fits the slide), without one back to 1.
 */
public final class ZoomAction extends ShowAction {

    public ZoomAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        final Object selected = getExtraSelected(actionContext);
        final float scale = selected instanceof Number ? ((Number) selected).floatValue() : 1.0f;
        final ShowZoomController controller = getShowActivity().getFlowController();
        controller.applyScale(scale);
    }
}
