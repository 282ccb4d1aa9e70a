package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.widget.TrackerChangeListener;

final class ShowEditorActivity$8
        implements TrackerChangeListener
{
    final ShowEditorActivity activity;

    ShowEditorActivity$8(ShowEditorActivity showeditoractivity)
    {
        activity = showeditoractivity;
    }

    @Override
    public final void onTrackerChange(Tracker oldTracker, Tracker newTracker)
    {
        // Closes the comment editor only when leaving a comment tracker for a different kind.
        // Moving between comment trackers keeps it open.
        if((oldTracker instanceof CommentTracker) && !(newTracker instanceof CommentTracker))
            activity.getCommentManager().closeEditor();
    }
}
