/*
 * Builds, in code, one padded text view showing the application's label and version name.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.ProductUtils;

/**
 * Shows the application's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		// The label comes through the package manager and is joined to the version name by one
		// space.
		text.setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + ProductUtils.getVersionName(this));
		setContentView(text);
	}
}
