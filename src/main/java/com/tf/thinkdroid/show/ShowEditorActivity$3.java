package com.tf.thinkdroid.show;

final class ShowEditorActivity$3
        implements Runnable
{
    final ShowEditorActivity activity;

    ShowEditorActivity$3(ShowEditorActivity showeditoractivity)
    {
        activity = showeditoractivity;
    }

    /**
     * Lets onPageChanged be posted to run later.
     */
    public final void run()
    {
        activity.onPageChanged();
    }
}
