package com.tf.thinkdroid.common.spopup;

import android.view.View;

/**
 * The contents views that open under the items of a popup action bar, one at a time, by the
 * item's id.
 */
public interface SPopupContentsController {

	/** The contents view of the item; null when the item opens none (it runs an action). */
	View getContentView(int id);

	/** The contents view open now; null when none is. */
	View getCurrentContentView();

	boolean isContentViewOpened();

	/** Whether a contents view is still opening or closing. */
	boolean isBusy();

	void openContentView(int id);

	/** Shows the item's contents view in place of the one open. */
	void switchContentView(int id);

	void closeContentView();

	/** Lays the contents out again, after the action bar folded or unfolded. */
	void updateContentView();
}
