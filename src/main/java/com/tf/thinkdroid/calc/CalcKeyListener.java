/*
 * Turns a Ctrl+F key press into the activity's search request; every other key event goes
 * unhandled.
 */
package com.tf.thinkdroid.calc;

import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.KeyListener;

/**
 * The spreadsheet viewer's keys: Ctrl+F opens the search.
 */
final class CalcKeyListener implements KeyListener {

	private final CalcViewerActivity activity;

	CalcKeyListener(CalcViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the press counts, so releasing the same keys does not open the search a second
		// time.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.isCtrlPressed() && event.getKeyCode() == KeyEvent.KEYCODE_F) {
			return activity.onSearchRequested();
		}
		return false;
	}
}
