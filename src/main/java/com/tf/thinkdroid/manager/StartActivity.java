package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's screen: does the program's first work (startInitTask) and hands over to the home
 * screen, leaving nothing of itself on the back stack.
 */
public abstract class StartActivity extends Activity {

	private boolean started;

	protected abstract void startInitTask();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!started) {
			started = true;
			startInitTask();
		}
	}

	/** Starts the screen, passing on this screen's intent extras, and closes this one. */
	protected void startActivityAndFinish(Class activityClass) {
		Intent intent = new Intent(this, activityClass);
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
	}
}
