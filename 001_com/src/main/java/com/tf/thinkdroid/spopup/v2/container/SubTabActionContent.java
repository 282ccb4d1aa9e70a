package com.tf.thinkdroid.spopup.v2.container;

import android.view.View;

/**
 * A tab row that opens a page of its own over the tabs (a depth content), with the value it shows.
 */
public class SubTabActionContent {

	/** The value the row shows as chosen. */
	public int value;

	private final View page;

	public SubTabActionContent(View page, int value) {
		this.page = page;
		this.value = value;
	}

	/** The page shown over the tabs. */
	public View getPage() {
		return page;
	}

	/** Shows or hides the page. */
	public void setVisibility(int visibility) {
		if (page != null) {
			page.setVisibility(visibility);
		}
	}
}
