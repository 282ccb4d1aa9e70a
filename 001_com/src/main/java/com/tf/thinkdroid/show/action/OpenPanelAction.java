package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

public final class OpenPanelAction extends ShowAction {

    public OpenPanelAction(final ShowActivity activity, final int commandId) {
        super(activity, R.id.show_edit_panel);
        // Runs when the action is built, not each time it is performed.
        activity.onNotepadClosed();
    }

    @Override
    protected final void doIt(final ActionContext ac) {
        getShowActivity().onSlideEvent(1, null);
    }
}
