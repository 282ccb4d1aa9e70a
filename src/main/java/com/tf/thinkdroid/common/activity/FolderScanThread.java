package com.tf.thinkdroid.common.activity;

/**
 * Reads the properties of the document the screen shows, from its summary information, its core
 * properties, its DRM rights or the intent's extras, then shows them.
 */
final class FolderScanThread extends Thread {

	private final FilePropertiesActivity activity;

	FolderScanThread(FilePropertiesActivity activity) {
		super("properties loader");
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showLoadingDialog();
		try {
			switch (activity.mode) {
			case 0:
				activity.loadOlePropertiesInternal();
				break;
			case 1:
				activity.loadOpenXmlProperties();
				break;
			case 3:
				activity.loadDrmProperties();
				break;
			default:
				activity.loadFromExtras();
				break;
			}
		} finally {
			activity.refreshPreferences();
			activity.finishLoading();
		}
	}
}
