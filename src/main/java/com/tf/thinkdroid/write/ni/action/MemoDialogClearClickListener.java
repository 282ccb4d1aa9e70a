/*
 * Click handler for the memo dialog's positive button; it clears the dialog's input, reaching the
 * dialog through the show listener's manager.
 */
package com.tf.thinkdroid.write.ni.action;

import android.view.View;

class MemoDialogClearClickListener implements View.OnClickListener {
	/*package*/ final MemoDialogShowListener listener;
	
	/*package*/ MemoDialogClearClickListener(MemoDialogShowListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		listener.manager.mMemoDialog.clearInput();
	}

}
