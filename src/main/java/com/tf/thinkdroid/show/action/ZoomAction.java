package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowZoomController;

/**
 * Zooms the slides to the picked scale (a number), without one back to the scale that fits the
 * slide in the screen.
 */
public final class ZoomAction extends ShowAction {

    public ZoomAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        final Object selected = getExtraSelected(actionContext);
        final ShowZoomController controller = getShowActivity().getFlowController();
        final float scale = selected instanceof Number ? ((Number) selected).floatValue()
                : controller.getFitScale();
        controller.applyScale(scale);
    }
}
