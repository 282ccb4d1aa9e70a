package com.tf.thinkdroid.write.ni.viewer;

/**
 * Zoom picker of a write activity; the dialog itself is the AbstractWriteActivity$ZoomList piece.
 */
class ZoomList extends AbstractWriteActivity$ZoomList {

	ZoomList(AbstractWriteActivity activity) {
		super(activity, activity);
	}
}
