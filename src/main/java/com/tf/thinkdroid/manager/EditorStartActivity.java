/*
 * Editor start screen: it installs the editor ActivityHelper on creation, and its init task
 * initializes ActivityUtils, then starts EditorHomeActivity and finishes.
 */
package com.tf.thinkdroid.manager;

import android.os.Bundle;

import com.tf.thinkdroid.common.util.ActivityUtils;

public class EditorStartActivity extends StartActivity {

	@Override
	protected final void startInitTask () {
		ActivityUtils.initialize(this);
		startActivityAndFinish(EditorHomeActivity.class);
		
	}
	
	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		ActivityHelper.setHelper(new EditorActivityHelper());
	}
}
