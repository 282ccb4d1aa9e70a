package com.tf.thinkdroid.show.comment;

/** Marks the trackers that select and move comments. */
public interface CommentTracker {
}
