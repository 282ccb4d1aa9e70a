package com.tf.thinkdroid.show;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class ShowNoteActivity$1
        implements android.view.View.OnClickListener
{
    final ShowNoteActivity activity;
    final TextView view;

    ShowNoteActivity$1(ShowNoteActivity showNoteActivity, TextView textview)
    {
        activity = showNoteActivity;
        view = textview;
    }

    public final void onClick(View view1)
    {
        // Hides the keyboard first. The follow-up is posted to the editor's queue so it runs after
        // this click handler returns.
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity.findViewById(R.id.show_note_editor).post(new ShowNoteActivity$5(activity));
    }
}
