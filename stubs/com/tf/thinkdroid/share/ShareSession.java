/*
 * Stands in for the screen-sharing session with the presenting device (a host that can't be
 * had here): there is no other device, so the note pad's shapes are sent to nobody.
 */
package com.tf.thinkdroid.share;

import com.jaldevex.screenshare.SharedPage;
import com.tf.thinkdroid.show.notepad.PenShape;

public final class ShareSession {

	private static final ShareSession instance = new ShareSession();

	private ShareSession() {
	}

	public static ShareSession getInstance() {
		return instance;
	}

	public void addShape(SharedPage page, PenShape shape) {
	}

	public void removeShape(SharedPage page, PenShape shape) {
	}

	public void clearShapes(SharedPage page) {
	}
}
