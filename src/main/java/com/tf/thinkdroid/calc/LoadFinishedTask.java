/*
 * Posted by loadDocument after a load attempt to show the Dropbox balloon. In edit mode it shows
 * the editor variant with the current orientation, otherwise the viewer variant. Both calls get
 * the login state and the viewer's fullScreener.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

final class LoadFinishedTask implements Runnable {
	LoadFinishedTask(CalcDocumentLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		if (loader.viewer.isEditMode()) {
			SamsungUtils.showDropboxBalloonForEditor(loader.viewer, loader.viewer.isDropBoxLogin(), 1, loader.viewer.fullScreener, loader.viewer
					.getResources().getConfiguration().orientation, false);
		} else {
			SamsungUtils.showDropboxBalloon(loader.viewer, loader.viewer.isDropBoxLogin(), 4, loader.viewer.fullScreener, false);
		}
	}

	final CalcDocumentLoader loader;
}
