/*
 * Stands as the do-nothing base of the screens' lifecycle helpers: its two constructors hand the
 * activity, and optionally a handler, to ActivityHelperBase, and each lifecycle hook is left
 * empty. The two hooks that return a value answer false, so touch and key events go on to the
 * screen's own handling. A subclass overrides only the hooks it acts on and can trace its events
 * through log, which writes nothing outside debug builds.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.base.BuildFlags;

/**
 * An activity helper that lets every lifecycle and input event pass: the hooks do nothing and
 * consume nothing. Helpers with work to do override the hooks they need.
 */
public class BaseALCHelper extends ActivityHelperBase {

	protected BaseALCHelper(Activity activity) {
		super(activity);
	}

	protected BaseALCHelper(Activity activity, Handler handler) {
		super(activity, handler);
	}

	/** Logs a helper event in debug builds. */
	protected void log(String message) {
		// Debug builds only; the tag is the runtime class's simple name, so a subclass's messages
		// carry its own name.
		if (BuildFlags.isDebug()) {
			Log.d(getClass().getSimpleName(), message);
		}
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onDestory() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onContentChanged() {
	}

	@Override
	public void onUserInteraction() {
	}

	@Override
	public void onNewIntent(Intent data) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
}
