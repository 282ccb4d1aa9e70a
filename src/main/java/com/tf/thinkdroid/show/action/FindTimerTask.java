package com.tf.thinkdroid.show.action;

import java.util.TimerTask;

/**
 * Shows a toast when a search is still running after the delay.
 */
final class FindTimerTask extends TimerTask {
    final FindAction owner;

    FindTimerTask(FindAction findAction) {
        super();
        this.owner = findAction;
    }

    @Override
    public final void run() {
        // Runs on the Timer thread, so the toast is posted to the UI handler.
        System.out.println(owner.getActivity().searchKey == null);
        System.out.println(!owner.searchDone);
        // No toast if the search has finished or a search key is pending.
        if (this.owner.getActivity().searchKey == null && !this.owner.searchDone) {
            this.owner.getActivity().postToHandler(new ShowNotFoundToastTask(this));
        }
    }
}
