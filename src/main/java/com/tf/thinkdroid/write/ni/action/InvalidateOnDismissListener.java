/*
 * When a dialog is dismissed, this schedules a redraw of the write view through postInvalidate,
 * which works from any thread.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

class InvalidateOnDismissListener implements DialogInterface.OnDismissListener {
	/*package*/ final WriteEditorActionManager manager;
	
	/*package*/ InvalidateOnDismissListener(WriteEditorActionManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		manager.mWriteActivity.getWriteView().postInvalidate();
	}
}
