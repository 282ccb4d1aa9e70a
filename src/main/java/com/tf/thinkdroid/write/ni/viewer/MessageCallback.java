package com.tf.thinkdroid.write.ni.viewer;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the messages a write activity posts to itself: the size change, sent 400 ms after the
 * last of a burst of size changes.
 */
class MessageCallback implements Handler.Callback {

	private final AbstractWriteActivity owner;

	MessageCallback(AbstractWriteActivity activity) {
		this.owner = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != AbstractWriteActivity.MESSAGE_ON_SIZE_CHANGED) {
			return false;
		}
		// nothing to lay out again before the document is shown, after a low memory stop, or
		// while the activity goes
		if (owner.isFinishing() || !owner.isReadyNativeView() || owner.mIsLockSizeChanged) {
			return true;
		}
		// a document shown at the fitted zoom keeps fitting the new size
		if (owner.isFittedZoom()) {
			int docId = owner.getDocId();
			float zoom = owner.writeInterface.getFittedZoomAtScreen(docId);
			if (zoom > 0) {
				owner.writeInterface.changeZoom(owner.getDocType(), docId, zoom);
			}
		}
		if (owner.getWriteView() != null) {
			owner.getWriteView().invalidate();
		}
		return true;
	}
}
