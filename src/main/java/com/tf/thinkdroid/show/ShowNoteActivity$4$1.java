package com.tf.thinkdroid.show;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Any edit of the note makes it one to hand back when the screen finishes.
 */
final class ShowNoteActivity$4$1
        implements TextWatcher
{
    final ShowNoteActivity$4 outer;

    ShowNoteActivity$4$1(ShowNoteActivity$4 showNoteActivity_4)
    {
        outer = showNoteActivity_4;
    }

    public final void afterTextChanged(Editable editable)
    {
        outer.activity.saved = true;
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
