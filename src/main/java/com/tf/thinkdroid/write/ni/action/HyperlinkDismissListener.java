/*
 * Runs when the hyperlink dialog closes: a dialog that returned a result and was not canceled has
 * its hyperlink confirmed through the manager, otherwise a converted selection is put back to its
 * earlier range. In both cases the caret handle is shown again and the caret is revalidated.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.ni.Range;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

class HyperlinkDismissListener implements DialogInterface.OnDismissListener {

	/*package*/ final WriteEditorActionManager manager;
	/*package*/ final boolean isConvert;
	/*package*/ final int docId;
	/*package*/ final Range oldRange;
	
	/*package*/ HyperlinkDismissListener(WriteEditorActionManager manager, boolean isConvert, int docId, Range oldRange) {
		this.manager = manager;
		this.isConvert = isConvert;
		this.docId = docId;
		this.oldRange = oldRange;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		HyperlinkDialog dlg = (HyperlinkDialog) dialog;
		
		// A null result is treated like a cancel, so a dialog closed without a result never
		// confirms.
		if (!(dlg.getResult() == null || dlg.isCanceled())) {
			manager.confirmHyperlink();
		} else {
			if (isConvert) {
				// restore the previous selection range
				manager.mNativeInterface.setRange(docId, oldRange.mStart, oldRange.mEnd);	
			}
		}
		
		manager.mWriteActivity.getWriteView().setCaretHandlerVisible(true);
		manager.validateCaret();
	}

}
