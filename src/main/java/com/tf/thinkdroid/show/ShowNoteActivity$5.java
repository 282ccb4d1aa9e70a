package com.tf.thinkdroid.show;

/**
 * OK pressed: the note is kept as saved and the screen finishes, handing the text back.
 */
final class ShowNoteActivity$5
        implements Runnable
{
    final ShowNoteActivity activity;

    ShowNoteActivity$5(ShowNoteActivity showNoteActivity)
    {
        activity = showNoteActivity;
    }

    public final void run()
    {
        activity.saved = true;
        activity.finish();
    }
}
