package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Declares one hook for each activity lifecycle and input callback, plus the activity and handler
 * those hooks work with.
 */
public abstract class ActivityHelperBase {

    protected Activity mActivity = null;

    public Handler mHandler = null;


    protected ActivityHelperBase(Activity activity) {
        this(activity, null);
    }

    protected ActivityHelperBase(Activity activity, Handler h) {
        mActivity = activity;

        // Without a supplied handler, one bound to the activity's main looper is created, so
        // mHandler is never null after construction.
        mHandler = (h == null) ? new Handler(mActivity.getMainLooper()) : h;
    }

    public abstract void onBackPressed();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onDestory();

    public abstract void onPause();

    public abstract void onRestart();

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void onWindowFocusChanged(boolean hasFocus);
    
    public abstract void onPostCreate(Bundle savedInstanceState);

    public abstract void onContentChanged();

    public abstract void onUserInteraction();

	public abstract void onNewIntent(Intent data);

	/**
	 * Called to process key events. You can override this to
	 * intercept all key events before they are dispatched to the
	 * window. Be sure to call this implementation for key events
	 * that should be handled normally.
	 * 
	 * @param event The key event.
	 * 
	 * @return boolean Return true if this event was consumed.
	 */	
	public abstract boolean dispatchKeyEvent(KeyEvent dispatchKeyEvent);
}
