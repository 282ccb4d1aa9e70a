/*
 * Once the memo dialog is shown, its positive button is set to clear the input. Buttons exist only
 * after the dialog is shown, and this listener replaces the dialog's own dismissing one.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;
import android.widget.Button;

class MemoDialogShowListener implements DialogInterface.OnShowListener {
	/*package*/ final WriteEditorActionManager manager;
	
	/*package*/ MemoDialogShowListener(WriteEditorActionManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		Button button = manager.mMemoDialog.getButton(DialogInterface.BUTTON_POSITIVE); 

		button.setOnClickListener(new MemoDialogClearClickListener(this));
	}
	
}
