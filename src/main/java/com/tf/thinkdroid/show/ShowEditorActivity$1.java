package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;

/**
 * Runs the given action with an empty context, for posting to be run later.
 */
final class ShowEditorActivity$1
        implements Runnable
{
    final ShowEditorActivity activity;
    final ActionEventUtils action;

    ShowEditorActivity$1(ShowEditorActivity showeditoractivity, ActionEventUtils actioneventutils)
    {
        activity = showeditoractivity;
        action = actioneventutils;
    }

    public final void run()
    {
        action.action(new ActionContext());
    }
}
