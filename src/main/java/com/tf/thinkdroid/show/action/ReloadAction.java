/*
 * Action whose only effect when run is toggling the show activity's slide controls.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

public final class ReloadAction extends ShowAction {

    public ReloadAction(final ShowActivity activity, final int commandId) {
        super(activity, R.id.show_edit_reload);
    }

    @Override
    protected final void doIt(final ActionContext ac) {
        getShowActivity().toggleSlideControls();
    }
}
