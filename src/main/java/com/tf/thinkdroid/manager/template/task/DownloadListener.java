package com.tf.thinkdroid.manager.template.task;

/**
 * Told of each template downloaded, and when the download ends (done, failed or cancelled).
 */
public interface DownloadListener {

	void onItemDownloaded(SelectableTemplateItem item);

	void onFinished();
}
