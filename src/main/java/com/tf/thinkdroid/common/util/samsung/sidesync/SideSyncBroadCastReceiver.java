/*
 * Answers SideSync's file-info request broadcast with a response broadcast that carries the
 * document path and 0-based page, both asked of the screen given at construction each time a
 * request arrives.
 */
package com.tf.thinkdroid.common.util.samsung.sidesync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Answers SideSync's request for the shown document ("REQUEST_LORDEDOR_FILEINFO") with its path
 * and page.
 */
public class SideSyncBroadCastReceiver extends BroadcastReceiver {

	public static final String ACTION_REQUEST = "com.sec.android.sidesync.action.REQUEST_LORDEDOR_FILEINFO";
	public static final String ACTION_RESPONSE = "com.sec.android.sidesync.action.RESPONSE_LORDEDOR_FILEINFO";

	private final ISideSyncImpl screen;

	public SideSyncBroadCastReceiver(ISideSyncImpl screen) {
		this.screen = screen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is dropped without a reply.
		if (!ACTION_REQUEST.equals(intent.getAction())) {
			return;
		}
		Intent response = new Intent(ACTION_RESPONSE);
		// The screen returns null when it shows no file, and the response then carries a null
		// path.
		response.putExtra("filePath", screen.getSideSyncDocPath());
		response.putExtra("page", screen.getSideSyncFocusedPage());
		context.sendBroadcast(response);
	}
}
