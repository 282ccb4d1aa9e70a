/*
 * Deferred step for showing a find result in flow mode. It scrolls the flow preview to the match's
 * slide and refreshes it. It shows the page number only when the editor's position differs from
 * that slide. It then selects the found shape through FindAction.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.findreplace.SearchMatch;

final class ShowSlideTask implements Runnable {
    final FindAction action;
    final ShowActivity activity;
    final int slideIndex;
    final ShowState editor;
    final SearchMatch match;

    ShowSlideTask(FindAction findAction, ShowActivity activity, int slideIndex, ShowState editor, SearchMatch match) {
        this.action = findAction;
        this.activity = activity;
        this.slideIndex = slideIndex;
        this.editor = editor;
        this.match = match;
    }

    @Override
    public final void run() {
        final FlowSlideView flowSlideView = (FlowSlideView) this.activity.findViewById(R.id.preview_area);
        flowSlideView.scrollToPage(this.slideIndex);
        flowSlideView.refreshAll();
        if (this.editor.position != this.slideIndex) {
            this.activity.showPageNumber(this.slideIndex);
        }
        // selectFoundShape posts FinishFindTask in turn, so the text selection happens one handler
        // turn after the scroll and refresh.
        this.action.selectFoundShape(this.activity, this.editor, this.match);
    }
}
