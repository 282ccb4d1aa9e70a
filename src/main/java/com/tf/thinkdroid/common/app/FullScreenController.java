package com.tf.thinkdroid.common.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * The full screen mode of a viewer screen that is no ActionFrameWorkActivity (the PDF viewer): it
 * hides the action bar and the status bar, and tells the screen (its ViewerHost) when the mode
 * changed. With auto hide, a tap turns the mode on and off.
 */
public class FullScreenController extends FullScreener {

	private final ViewerHost host;
	private boolean active;

	public FullScreenController(Activity owner, ViewerHost host) {
		super(owner);
		this.host = host;
		listener = host;
	}

	public boolean isFullScreenActive() {
		return active;
	}

	/** Enters or leaves full screen mode, unless the mode is locked. */
	public void applyFullScreen(boolean fullScreen) {
		if (isLocked()) {
			return;
		}
		active = fullScreen;
		ActionBar bar = owner.getActionBar();
		if (bar != null) {
			if (fullScreen) {
				bar.hide();
			} else {
				bar.show();
			}
		}
		if (fullScreen) {
			owner.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			owner.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		host.onModeChanged(fullScreen);
	}

	/** Whether the screen's bars show. */
	public boolean isShown() {
		return !active;
	}

	/** Brings the bars back. */
	public void show() {
		applyFullScreen(false);
	}

	public void setAutoHide(boolean autoHide) {
		if (autoHide) {
			enableAutoHide();
		} else {
			disableAutoHide();
		}
	}

	/** A tap turns the mode on and off while auto hide is on. */
	public void handleTouchEvent(MotionEvent event) {
		if (shouldEnterFullScreen(event)) {
			applyFullScreen(!active);
		}
	}

	/** The window came back: the mode is applied again. */
	public void onFocusChanged(boolean hasFocus) {
		if (hasFocus && active) {
			applyFullScreen(true);
		}
	}

	public static boolean isStatusBarVisible(Activity activity) {
		return !isStatusBarHidden(activity);
	}
}
