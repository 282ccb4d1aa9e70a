package com.tf.thinkdroid.show;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for the note editor.
 */
final class ShowNoteActivity$6
        implements Runnable
{
    final ShowNoteActivity activity;
    final View view;

    ShowNoteActivity$6(ShowNoteActivity showNoteActivity, View v)
    {
        activity = showNoteActivity;
        view = v;
    }

    public final void run()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
        inputmethodmanager.showSoftInput(view, 0);
    }
}
