package com.tf.thinkdroid.spopup.v2.container;

import android.view.View;

/**
 * A tab row that opens a page of its own over the tabs (a depth content), with the value it shows.
 */
public class SubTabActionContent {

	/** The value the row shows as chosen. */
	public int value;

	private final View page;

	/** The items of the section the content is, shown and hidden with it. */
	private final java.util.List<com.tf.thinkdroid.spopup.v2.item.ActionItem2> items;

	public SubTabActionContent(View page, int value) {
		this.page = page;
		this.value = value;
		this.items = java.util.Collections.emptyList();
	}

	/** The content made of the items of a section. */
	public SubTabActionContent(java.util.List<com.tf.thinkdroid.spopup.v2.item.ActionItem2> items) {
		this.page = null;
		this.items = items;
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
		for (com.tf.thinkdroid.spopup.v2.item.ActionItem2 item : items) {
			item.setVisibility(visibility);
		}
	}
}
