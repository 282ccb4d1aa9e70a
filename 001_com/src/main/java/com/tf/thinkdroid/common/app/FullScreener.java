package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * The full screen mode of a document screen: whether the bars are hidden, whether the mode is
 * locked (kept as it is), and whether it hides the bars by itself after a while (auto hide),
 * which a hovering pen pauses.
 */
public class FullScreener {

	public final Activity owner;

	private boolean locked = false;
	private boolean hoverActive = false;
	private boolean autoHide = false;
	private boolean searching = false;

	/** The screen told when the mode changes (the screen itself by default). */
	public Object listener;

	public FullScreener(Activity owner) {
		this.owner = owner;
	}

	/** Whether the screen's window hides the status bar. */
	public static boolean isStatusBarHidden(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Whether the screen lays its content out under the hidden bars. */
	public boolean isFullScreenLayout(Activity activity) {
		int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
		return (visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Whether a pen hovers over the screen. */
	public boolean isHoverActive() {
		return hoverActive;
	}

	public void setHoverActive(boolean hoverActive) {
		this.hoverActive = hoverActive;
	}

	public void enableAutoHide() {
		autoHide = true;
	}

	public void disableAutoHide() {
		autoHide = false;
	}

	/** Whether the screen is in full screen mode. */
	public boolean isFullScreen() {
		return isStatusBarHidden(owner);
	}

	/** Enters or leaves full screen mode, unless the mode is locked. */
	public void setFullScreen(boolean fullScreen) {
		if (locked || !(owner instanceof ActionFrameWorkActivity)) {
			return;
		}
		((ActionFrameWorkActivity) owner).setFullScreenMode(fullScreen);
	}

	/** While a search runs, the screen stays out of full screen mode. */
	public void setSearching(boolean searching) {
		this.searching = searching;
		if (searching) {
			setFullScreen(false);
		}
	}

	/** Whether a touch asks for full screen mode: a tap, with auto hide on and no search running. */
	public boolean shouldEnterFullScreen(android.view.MotionEvent event) {
		return autoHide && !searching && !locked && event.getActionMasked() == android.view.MotionEvent.ACTION_UP;
	}
}
