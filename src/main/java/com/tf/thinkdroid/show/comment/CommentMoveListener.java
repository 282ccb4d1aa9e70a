package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.show.doc.ShowComment;

/** Told when a comment button has been dragged from oldBounds to newBounds. */
public interface CommentMoveListener {
    void onCommentMoved(ShowComment target, RectF newBounds, RectF oldBounds);
}
