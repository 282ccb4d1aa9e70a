package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;

/** Sets a comment's text. */
public interface CommentTextHandler {
    void setCommentText(ShowComment target, CharSequence text);
}
