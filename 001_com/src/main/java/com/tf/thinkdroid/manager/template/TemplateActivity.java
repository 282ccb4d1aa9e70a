package com.tf.thinkdroid.manager.template;

import android.app.Fragment;

import com.tf.thinkdroid.manager.FragmentHostActivity;

/**
 * The templates of one module (extra "selectedModule": write, calc or show) (TemplateFragment).
 */
public class TemplateActivity extends FragmentHostActivity {

	@Override
	protected Fragment createFragment() {
		return new TemplateFragment();
	}
}
