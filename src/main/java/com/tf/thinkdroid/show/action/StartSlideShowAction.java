/*
 * Action that hides the slide show controls, pauses rendering and shows the page toolbar, tinting
 * its third button. It raises slide event 3, sets pen style 6 and hides the page number.
 */
package com.tf.thinkdroid.show.action;

import android.os.SystemClock;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.ToolbarButtons;

public final class StartSlideShowAction extends ShowAction {

    public StartSlideShowAction(final ShowActivity activity, final int commandId) {
        super(activity, R.id.pen_tool_dlg_title);
    }

    @Override
    protected final void doIt(ActionContext context) {
        final ShowActivity a = getShowActivity();

        final SlideShowControls controls = a.getSlideShowControls();
        // Ignores a call less than 1000 ms after the last toggle, so a double tap runs it once;
        // the timestamp is kept on the controls object.
        if ((SystemClock.elapsedRealtime() - controls.lastToggleTime) < 1000L) return;
        controls.lastToggleTime = SystemClock.elapsedRealtime();

        controls.setVisibility(View.GONE);
        a.cancelControlsHide();
        a.getSlideShowView().pauseRendering();

        final ToolbarButtons buttons = a.getPageToolbar();
        if (buttons.getImageView() != null) {
            // The tint is applied only when the toolbar has an image view.
            buttons.getButtonThree().setColorFilter(0xFF41BDDC);
        }

        buttons.getContainer().setVisibility(View.VISIBLE);
        a.onSlideEvent(3, null);
        a.getAnimationController().getNotepad().setPenStyle(6);
        a.setPageNumberVisibility(View.GONE);
    }
}
