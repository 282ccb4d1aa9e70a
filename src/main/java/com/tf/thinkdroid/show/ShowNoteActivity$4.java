package com.tf.thinkdroid.show;

import android.os.Bundle;
import android.widget.TextView;

final class ShowNoteActivity$4
        implements Runnable
{
    final ShowNoteActivity activity;
    final TextView view;

    ShowNoteActivity$4(ShowNoteActivity showNoteActivity, TextView textview)
    {
        activity = showNoteActivity;
        view = textview;
    }

    public final void run()
    {
        android.os.Bundle bundle = activity.getIntent().getExtras();
        CharSequence charsequence;
        CharSequence charsequence1;
        // Without extras, the title falls back to the speaker-note string and the note is empty.
        // With extras, a missing key yields null.
        if(bundle != null)
        {
            charsequence = bundle.getCharSequence("title");
            charsequence1 = bundle.getCharSequence("note");
        } else
        {
            charsequence1 = "";
            charsequence = activity.getText(R.string.show_speaker_note);
        }
        activity.setTitle(charsequence);
        view.append(charsequence1);
        
        // Cleared and the listener added only after the initial text is appended, so loading does
        // not count as an edit.
        activity.saved = false;
        view.addTextChangedListener(new ShowNoteActivity$4$1(this));
    }
}
