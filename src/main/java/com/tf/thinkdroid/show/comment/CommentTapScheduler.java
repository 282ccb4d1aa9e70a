/*
 * Delays a single-tap action on a comment by the system double-tap timeout, posting it as a code-7
 * message on the input controller's handler so that a following double tap can remove it first.
 * Without a handler nothing is posted or removed.
 */
package com.tf.thinkdroid.show.comment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowInputController;

public final class CommentTapScheduler {
    private static final int doubleTapTimeout;

    static {
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }

    private ShowActivity activity;
    private View view;

    public CommentTapScheduler(ShowActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public static void cancelPending() {
        Handler handler = null;
        handler = ShowInputController.getHandler();
        if (handler != null) {
            // Because the method is static, it removes every pending code-7 message on that
            // handler, whichever scheduler posted it.
            if (handler.hasMessages(7)) {
                handler.removeMessages(7);
            }
        }
    }

    public final void schedulePending(int x, int y) {
        Handler handler = ShowInputController.getHandler();
        if (handler != null) {
            handler.sendMessageDelayed(Message.obtain(handler, 7, new PendingCommentTap(this.activity, this.view, x, y)), doubleTapTimeout);
        }
    }
}
