/*
 * Posted by CalcDocumentLoader.prepareImport to the UI thread to show the charset dialog for the
 * file's binary. The BalloonCallback it creates reaches the loader through this task to finish the
 * viewer or let loading resume.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.common.widget.CharsetDialog;
import com.tf.thinkdroid.common.widget.CharsetSelectionListener;
import com.seltatec.io.RoBinary;

final class DropboxBalloonTask implements Runnable {

	DropboxBalloonTask(CalcDocumentLoader loader, RoBinary ro) {
		super();
		this.loader = loader;
		this.ro = ro;
	}

	@Override
	public final void run() {
		CharsetSelectionListener listener = new BalloonCallback(this);
		CharsetDialog.show(loader.viewer, ro, listener);
	}

	final CalcDocumentLoader loader;

	final RoBinary ro;

}
