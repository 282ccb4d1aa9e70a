package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;
import com.tf.thinkdroid.show.widget.ToolbarButtons;

/**
 * The slide show's laser button: touches move a pointer over the slide (notepad mode 6) in place
 * of turning pages; the page toolbar shows, whose end button (EndSlideShowAction) turns it off.
 */
public final class LaserPointerAction extends ShowAction {

    /** The notepad's mode that moves the pointer. */
    private static final int POINTER_MODE = 6;

    public LaserPointerAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final void doIt(ActionContext actionContext) {
        final ShowActivity a = getShowActivity();
        a.getSlideShowControls().setVisibility(View.GONE);
        a.cancelControlsHide();
        final ToolbarButtons buttons = a.getPageToolbar();
        if (buttons != null) {
            buttons.getContainer().setVisibility(View.VISIBLE);
        }
        final PenNotepadBase notepad = a.getAnimationController().getNotepad();
        notepad.selectPen(POINTER_MODE);
    }
}
