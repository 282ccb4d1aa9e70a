package com.tf.thinkdroid.common.activity;

/**
 * One line of the properties screen: a title and its value.
 */
final class PropertyItem {

	/** The title text; null when the title is the resource titleId. */
	final String title;
	final int titleId;
	Object value;

	PropertyItem(String title, Object value) {
		this.title = title;
		this.titleId = 0;
		this.value = value;
	}

	PropertyItem(int titleId, Object value) {
		this.title = null;
		this.titleId = titleId;
		this.value = value;
	}
}
