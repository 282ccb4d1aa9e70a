package com.tf.thinkdroid.show;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class ShowNoteActivity$2
        implements android.view.View.OnClickListener
{
    final ShowNoteActivity activity;
    final TextView view;

    ShowNoteActivity$2(ShowNoteActivity showNoteActivity, TextView textview)
    {
        activity = showNoteActivity;
        view = textview;
    }

    public final void onClick(View view1)
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
        // The cancel step runs 100 ms after the hide request.
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        (new Handler()).postDelayed(new ShowNoteActivity$2$1(this), 100);
    }
}
