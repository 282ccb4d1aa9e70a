/*
 * Finds which comment of the view's current slide lies under a point by computing each comment's
 * bounds at the view's scale and testing them one by one. listener is the hook that drag moves are
 * reported to.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.List;

public final class CommentHitTester {
    SlideView view;
    public CommentMoveListener listener;

    public CommentHitTester(SlideView view) {
        this.view = view;
    }
    
    public final ShowComment findCommentAt(float x, float y) {
        Slide slide = view.getSlide();
        if (slide != null) {
            List<ShowComment> annotList = slide.getComments();
            RectF cache = new RectF();
            float scale = this.view.getScale();
            // Walking from the end means that, where bounds overlap, the comment latest in the
            // list wins.
            for (int i = annotList.size() - 1; i >= 0; i--) {
                ShowComment comment = annotList.get(i);
                CommentLayout.computeBounds(comment, cache, scale);
                if (cache.contains(x, y)) {
                    return comment;
                }
            }
        }
        return null;
    }
}
