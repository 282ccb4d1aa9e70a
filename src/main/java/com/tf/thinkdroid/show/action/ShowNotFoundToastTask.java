/*
 * Posted by FindTimerTask when a search is still running. If the finder view exists, it shows the
 * long not-found toast and queues a CancelToastTask for that toast.
 */
package com.tf.thinkdroid.show.action;

import android.widget.Toast;

import com.tf.thinkdroid.show.ShowActivity;

final class ShowNotFoundToastTask implements Runnable {
    final FindTimerTask timerTask;

    ShowNotFoundToastTask(FindTimerTask findTimerTask) {
        this.timerTask = findTimerTask;
    }

    @Override
    public final void run() {
        FindAction findAction = timerTask.owner;
        final ShowActivity activity = findAction.getActivity();
        if (activity.getFinderView() != null) {
            final Toast showToast = Toast.makeText(activity, R.string.show_find_not_found_toast, Toast.LENGTH_LONG);
            showToast.show();
            activity.postToHandler(new CancelToastTask(findAction, showToast));
        }
    }
}
