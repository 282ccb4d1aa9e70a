package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.NfcAdapter.OnNdefPushCompleteCallback;

/**
 * Installs a screen's Android Beam message maker on the device's NFC adapter.
 */
public class BeamManager {

	/**
	 * @param adapter the adapter to use; null for the device's default
	 * @param impl the message maker; one that makes no message keeps Beam off
	 * @param completeCallback told when a message was sent; may be null
	 */
	public void setBeam(NfcAdapter adapter, BeamImpl impl, OnNdefPushCompleteCallback completeCallback, Activity activity) {
		if (adapter == null) {
			adapter = NfcAdapter.getDefaultAdapter(activity);
		}
		if (adapter == null) {
			return;
		}
		adapter.setNdefPushMessageCallback(impl, activity);
		adapter.setOnNdefPushCompleteCallback(completeCallback, activity);
	}
}
