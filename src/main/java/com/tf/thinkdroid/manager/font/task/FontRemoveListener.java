/*
 * Called after FontListAdapter deletes an installed font's file and row.
 */
package com.tf.thinkdroid.manager.font.task;

import com.tf.thinkdroid.manager.font.FontRecord;

public interface FontRemoveListener {

	void onFontRemoved(FontRecord record);
}
