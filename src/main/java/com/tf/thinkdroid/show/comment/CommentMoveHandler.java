package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.show.doc.ShowComment;

/** Moves a comment's anchor by the displacement of its button from oldBounds to newBounds. */
public interface CommentMoveHandler {
    void moveComment(ShowComment target, RectF oldBounds, RectF newBounds);
}
