package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.net.Uri;

/**
 * What a screen offers to Android Beam: the files to push, or an NDEF message.
 */
public abstract class BeamImpl {

	protected final Activity activity;

	public BeamImpl(Activity activity) {
		this.activity = activity;
	}

	public abstract byte[] createId();

	public abstract byte[] createMessage();

	public abstract Uri[] createBeamUris();

	public abstract void onNdefPushComplete();
}
