package com.tf.thinkdroid.write.ni.viewer;

import android.widget.SearchView;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.FindContext;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;

/**
 * The viewer's find context: its action bar has only a search field with up and down buttons, so
 * a button press finds the field's text anew when it changed, and else goes to the next or the
 * previous hit.
 */
public class WriteFindContext extends FindContext {

	/** direction of the up (previous) button */
	public static final int DIRECTION_UP = 3;

	/** direction of the down (next) button */
	public static final int DIRECTION_DOWN = 2;

	private final AbstractWriteActivity activity;

	/** text of the last find sent, null before the first */
	private String mLastQuery;

	/** a find runs in the engine */
	private boolean mSearching;

	public WriteFindContext(AbstractWriteActivity writeActivity, WriteInterface ni) {
		super(writeActivity, ni);
		this.activity = writeActivity;
	}

	/**
	 * @param query the search field's text
	 * @param direction DIRECTION_UP or DIRECTION_DOWN
	 */
	public void handleFinderViewEvent(String query, int direction) {
		if (mSearching || query == null || query.length() == 0) {
			return;
		}
		WriteInterface ni = activity.getWriteInterface();
		int docId = activity.getDocId();
		if (!query.equals(mLastQuery) || !isEnabled()) {
			mLastQuery = query;
			ni.find(docId, query, false, false, direction);
		} else if (direction == DIRECTION_UP) {
			ni.findPrevious(docId, activity.getCategoryId());
		} else {
			ni.findNext(docId, activity.getCategoryId());
		}
	}

	/** The search field's handler (write_action_keyword_change): its text is the keyword, and a submit finds it downwards. */
	@Override
	public Object getFinderViewAction(int id) {
		return id == WriteViewerActionID.write_action_keyword_change ? new QueryText() : super.getFinderViewAction(id);
	}

	private class QueryText extends KeywordChange implements SearchView.OnQueryTextListener {
		@Override
		public boolean onQueryTextSubmit(String query) {
			handleFinderViewEvent(query, DIRECTION_DOWN);
			return true;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			onKeywordChange(newText);
			return false;
		}
	}

	@Override
	public void onStarted() {
		mSearching = true;
		super.onStarted();
	}

	@Override
	public void onFinished(int order, int total) {
		mSearching = false;
		super.onFinished(order, total);
	}

	@Override
	public void onClose() {
		mSearching = false;
		mLastQuery = null;
		super.onClose();
	}
}
