/*
 * Runs on the activity handler after a found shape is selected. If the finder view exists, it
 * enables the replace button in replace mode and marks text as found. It then asks the searcher to
 * select the match's text selection.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.findreplace.SearchMatch;

final class FinishFindTask implements Runnable {
    final FindAction action;
    final ShowActivity activity;
    final SearchMatch match;

    FinishFindTask(FindAction findAction, ShowActivity activity, SearchMatch match) {
        this.action = findAction;
        this.activity = activity;
        this.match = match;
    }

    @Override
    public final void run() {
        final FinderView finderView = this.activity.getFinderView();
        if (finderView != null) {
            if (finderView.isReplaceMode()) {
                finderView.getReplaceButton().setEnabled(true);
            }
            finderView.setTextFinded(true);
        }
        this.action.searcher.selectResult(this.activity, match, match.selection);
    }
}
