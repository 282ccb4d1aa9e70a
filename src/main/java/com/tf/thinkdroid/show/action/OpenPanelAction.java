/*
 * When performed, this action closes the notepad and then sends slide event 1 to the show
 * activity.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

public final class OpenPanelAction extends ShowAction {

    public OpenPanelAction(final ShowActivity activity, final int commandId) {
        // commandId is ignored, and the action always registers show_edit_panel.
        super(activity, R.id.show_edit_panel);
    }

    @Override
    protected final void doIt(final ActionContext ac) {
        // Runs each time the action is performed.
        getShowActivity().onNotepadClosed();
        getShowActivity().onSlideEvent(1, null);
    }
}
