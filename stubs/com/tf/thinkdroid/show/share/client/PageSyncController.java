/*
 * Stands in for the screen-sharing client's page sync, which tells the presenting device (a host
 * that can't be had here) the page the client shows and the items it removes: with no presenter,
 * nothing is sent and the presenter hands out no pen.
 */
package com.tf.thinkdroid.show.share.client;

import com.jaldevex.net.MessageWriter;
import com.jaldevex.screenshare.PenTool;
import com.jaldevex.screenshare.ScreenSink;
import com.jaldevex.screenshare.Shape2;
import com.jaldevex.screenshare.SharedItem;
import com.jaldevex.screenshare.SharedPage;

final class PageSyncController implements ScreenSink, PenTool {

	final SSClientScreen screen;

	PageSyncController(SSClientScreen screen) {
		this.screen = screen;
	}

	void send(MessageWriter writer, String message) {
	}

	void syncPage(int page) {
	}

	void sendItemRemoved(SharedPage page, SharedItem item) {
	}

	@Override
	public Shape2 createShape() {
		return null;
	}
}
