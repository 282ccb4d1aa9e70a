package com.tf.thinkdroid.manager.font.task;

public interface FontDownloadListener {

	/** The download of the font ended; isNew when it is now installed. */
	void onFontDownloaded(boolean isNew, FontItem item);
}
