package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Delivers a share (ACTION_SEND or ACTION_SEND_MULTIPLE with EXTRA_STREAM): through the program's
 * own send chooser when "send_chooser" is set, else through the system chooser titled
 * "share_title".
 */
public class ShareDeliveryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent share = new Intent(getIntent());
		share.setComponent(null);
		if (share.getBooleanExtra("send_chooser", false)) {
			share.setClass(this, SendChooserActivity.class);
			startActivity(share);
		} else {
			startActivity(Intent.createChooser(share, share.getStringExtra("share_title")));
		}
		finish();
	}
}
