/*
 * Handles the answer from the charset dialog that DropboxBalloonTask shows while loading waits.
 * Cancel finishes the viewer. A chosen encoding goes to the loader and becomes the platform
 * default, and then the waiting thread is released.
 */
package com.tf.thinkdroid.calc;

import com.tf.spreadsheet.doc.SpreadsheetPlatform;
import com.tf.thinkdroid.common.widget.CharsetSelectionListener;

final class BalloonCallback implements CharsetSelectionListener {

	BalloonCallback(DropboxBalloonTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void onCancel() {
		task.loader.viewer.finish();
	}

	@Override
	public final void onCharsetSelected(String encoding) {
		task.loader.setFilePath(encoding);
		SpreadsheetPlatform.getInstance().setDefaultEncoding(encoding);
		CalcThreadGuard.released = true;
	}

	final DropboxBalloonTask task;

}
