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

	/** The screen whose bars are hidden; a screen that takes the screener over sets itself. */
	public Activity owner;

	private boolean locked = false;
	private boolean hoverActive = false;
	private boolean autoHide = false;
	private boolean searching = false;
	private boolean actionModeShown = false;

	/** The screen told when the mode changes (the screen itself by default). */
	public Object listener;

	public FullScreener(Activity owner) {
		this.owner = owner;
	}

	public FullScreener(Activity owner, Object listener) {
		this(owner);
		this.listener = listener;
	}

	/** Whether the screen's window hides the status bar. */
	public static boolean isStatusBarHidden(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Whether the screen shares the display with another app (multi-window mode). */
	public static boolean isMultiScreen(Activity activity) {
		return activity.isInMultiWindowMode();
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

	/** Whether the activity is in full screen mode. */
	public boolean isFullScreen(Activity activity) {
		return isStatusBarHidden(activity);
	}

	/** Whether the screen goes to full screen mode by itself (auto hide is on). */
	public boolean isFullScreenEnabled() {
		return autoHide;
	}

	/** Applies the mode again, e.g. after the window changed its size. */
	public void refresh() {
		setFullScreen(isFullScreen());
	}

	/** Enters or leaves full screen mode, unless the mode is locked. */
	public void setFullScreen(boolean fullScreen) {
		if (locked || !(owner instanceof ActionFrameWorkActivity)) {
			return;
		}
		((ActionFrameWorkActivity) owner).setFullScreenMode(fullScreen);
		if (owner instanceof ViewerHost) {
			((ViewerHost) owner).onModeChanged(fullScreen);
		}
	}

	/**
	 * Whether the full screen mode hides the navigation bar too (immersive: the bars come back for
	 * a while on a swipe); off, the system bars stay shown.
	 */
	public void setImmersive(boolean immersive) {
		View decor = owner.getWindow().getDecorView();
		int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		int visibility = decor.getSystemUiVisibility();
		decor.setSystemUiVisibility(immersive && isFullScreen() ? visibility | flags : visibility & ~flags);
	}

	/** Shows or hides the system bars over the screen, leaving its full screen mode as it is. */
	public void setBarsVisible(boolean visible) {
		View decor = owner.getWindow().getDecorView();
		int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		int visibility = decor.getSystemUiVisibility();
		decor.setSystemUiVisibility(visible ? visibility & ~flags : visibility | flags);
	}

	/** While a search runs, the screen stays out of full screen mode. */
	public void setSearching(boolean searching) {
		this.searching = searching;
		if (searching) {
			setFullScreen(false);
		}
	}

	/** While an action mode bar is shown (e.g. for a selection), the screen stays out of full screen mode. */
	public void setActionModeShown(boolean shown) {
		this.actionModeShown = shown;
		if (shown) {
			setFullScreen(false);
		}
	}

	/**
	 * Whether a touch asks for full screen mode: a tap, with auto hide on, no search running and no
	 * action mode bar shown.
	 */
	public boolean shouldEnterFullScreen(android.view.MotionEvent event) {
		return autoHide && !searching && !actionModeShown && !locked && event.getActionMasked() == android.view.MotionEvent.ACTION_UP;
	}

	public void toggleFullScreen() {
		setFullScreen(!isFullScreen());
	}

	/** A touch of the screen: a tap that asks for full screen mode enters it. */
	public void handleTouchEvent(android.view.MotionEvent event) {
		if (shouldEnterFullScreen(event)) {
			setFullScreen(true);
		}
	}

	/** The screen got its window's focus back: the mode is applied again. */
	public void handleWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			refresh();
		}
	}
}
