package com.tf.thinkdroid.show.comment;

import android.view.View;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * A single tap on a comment whose bubble is showing, held back by the double-tap timeout. When no
 * double tap cancels it, the tap closes the bubble.
 */
public final class PendingCommentTap implements Runnable {
    final ShowActivity activity;
    final View view;
    final int x;
    final int y;

    public PendingCommentTap(ShowActivity activity, View view, int x, int y) {
        this.activity = activity;
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        CommentManager manager = activity.getCommentManager();
        if (manager.isShowing && !manager.editing) {
            manager.dismiss();
        }
    }
}
