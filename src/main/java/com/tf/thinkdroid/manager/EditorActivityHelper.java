package com.tf.thinkdroid.manager;

/**
 * The editor's helper: its local and recent file lists carry the new-document menu.
 */
public class EditorActivityHelper extends ActivityHelper {

	@Override
	protected Class getLocalActivityClass() {
		return EditorLocalActivity.class;
	}

	@Override
	protected Class getRecentActivityClass() {
		return EditorRecentActivity.class;
	}
}
