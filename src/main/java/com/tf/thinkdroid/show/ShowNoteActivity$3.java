package com.tf.thinkdroid.show;

import android.widget.TextView;

/**
 * Puts the caret at the end of the note once the screen is shown.
 */
final class ShowNoteActivity$3
        implements Runnable
{
    final ShowNoteActivity activity;
    final TextView view;

    ShowNoteActivity$3(ShowNoteActivity showNoteActivity, TextView textview)
    {
        activity = showNoteActivity;
        view = textview;
    }

    public final void run()
    {
        view.requestFocus();
        if (view instanceof android.widget.EditText)
        {
            android.widget.EditText edit = (android.widget.EditText) view;
            edit.setSelection(edit.length());
        }
    }
}
