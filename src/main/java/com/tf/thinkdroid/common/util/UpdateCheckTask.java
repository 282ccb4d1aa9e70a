/*
 * Checks for an app update on behalf of AppUpdater, communicating through its shared title,
 * dialogStopped flag and handler. It first posts the download runnable, then asks checkVersion. A
 * newer version leads to postPrompt; no update or a network failure instead sets a message title.
 * Unless the dialog was stopped, it finally posts the finish runnable (when not quiet and a title
 * exists) and the dismiss runnable.
 */
package com.tf.thinkdroid.common.util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

final class UpdateCheckTask implements Runnable {
	private final AppUpdater				owner;
	/**
	 * Suppresses only the finish runnable; the dismiss runnable is still posted.
	 */
	private boolean							quiet;
	UpdateCheckTask(AppUpdater owner, boolean quiet) {
		super();
		this.owner = owner;
		this.quiet = quiet;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		this.owner.handler.post(this.owner.downloadRunnable);
		try {
			// At this point, we just check version information
			if (this.owner.checkVersion()) {
				// Version Check Dialog showing Part
				if (this.owner.dialogStopped)
					return;
				this.owner.postPrompt();
				// just notification to user
			} else {
			    this.owner.title = this.owner.getString(R.string.aus_new_version_not_found);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			this.owner.title = this.owner.getString(R.string.aus_can_not_connect_server);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			this.owner.title = this.owner.getString(R.string.aus_can_not_connect_server);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			this.owner.title = this.owner.getString(R.string.aus_can_not_connect_server);
		} catch (IOException e) {
			e.printStackTrace();
			this.owner.title = this.owner.getString(R.string.aus_update_check_fail);
		}
		if (this.owner.dialogStopped)
			return;
		// On the update-found path this method sets no title, so whether finishRunnable is posted
		// depends on whatever owner.title already held.
		if (!quiet && this.owner.title != null) {
			this.owner.handler.post(this.owner.finishRunnable);
		}
		this.owner.handler.post(this.owner.dismissRunnable);
	}
}
