package com.tf.thinkdroid.common.app;

/**
 * A screen that shows a document and may switch between reading and editing it.
 */
public interface DocumentViewer {

	void onModeChanged(boolean isReadMode);
}
