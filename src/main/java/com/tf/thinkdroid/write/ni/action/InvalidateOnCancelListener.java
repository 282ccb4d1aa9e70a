/*
 * When a dialog is canceled, this asks the write view to redraw through postInvalidate, which
 * works from any thread.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

class InvalidateOnCancelListener implements DialogInterface.OnCancelListener {
	/*package*/ final WriteEditorActionManager manager;
	
	/*package*/ InvalidateOnCancelListener(WriteEditorActionManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		manager.mWriteActivity.getWriteView().postInvalidate();
	}
}
