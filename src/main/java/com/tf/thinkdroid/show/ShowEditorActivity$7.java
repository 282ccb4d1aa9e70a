package com.tf.thinkdroid.show;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;

final class ShowEditorActivity$7
        implements TargetChangeListener
{
    final ShowEditorActivity activity;

    ShowEditorActivity$7(ShowEditorActivity showeditoractivity)
    {
        activity = showeditoractivity;
    }

    public final void onTargetChange(Object obj, Object obj1)
    {
        // Selects key 0 when there is no new target comment.
        long l = 0;
        ShowComment showcomment = (ShowComment)obj1;
        if(showcomment != null)
            l = showcomment.getUniqueKey();
        activity.slideShowModel.selectComment(l, false);
    }
}
