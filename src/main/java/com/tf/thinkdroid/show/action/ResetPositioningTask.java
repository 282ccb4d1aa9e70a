/*
 * Runnable queued after find moves to another slide; it calls resetPositioning on the preview
 * slide view, pairing with the setPositioning call made just before it was posted.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowActivity;

final class ResetPositioningTask implements Runnable {
    final FindAction action;
    final ShowActivity activity;

    ResetPositioningTask(FindAction findAction, ShowActivity activity) {
        this.action = findAction;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.getPreviewSlideView().resetPositioning();
    }
}
