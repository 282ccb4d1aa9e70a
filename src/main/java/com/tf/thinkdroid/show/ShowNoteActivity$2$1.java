package com.tf.thinkdroid.show;

/**
 * Cancel pressed: the note is dropped and the screen finishes without a result.
 */
final class ShowNoteActivity$2$1
        implements Runnable
{
    final ShowNoteActivity$2 outer;

    ShowNoteActivity$2$1(ShowNoteActivity$2 showNoteActivity_2)
    {
        outer = showNoteActivity_2;
    }

    public final void run()
    {
        outer.activity.saved = false;
        outer.activity.finish();
    }
}
