package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcAdapter.OnNdefPushCompleteCallback;
import android.nfc.NfcEvent;

/**
 * Installs a screen's Android Beam message maker on the device's NFC adapter.
 */
public class BeamManager {

	/**
	 * @param adapter the adapter to use; null for the device's default
	 * @param impl the message maker; one that makes no message keeps Beam off
	 * @param completeCallback told when a message was sent; may be null
	 */
	public void setBeam(NfcAdapter adapter, final BeamImpl impl, OnNdefPushCompleteCallback completeCallback, Activity activity) {
		if (adapter == null) {
			adapter = NfcAdapter.getDefaultAdapter(activity);
		}
		if (adapter == null) {
			return;
		}
		adapter.setNdefPushMessageCallback(impl, activity);
		adapter.setOnNdefPushCompleteCallback(completeCallback, activity);
		adapter.setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback() {
			@Override
			public Uri[] createBeamUris(NfcEvent event) {
				return impl.createBeamUris();
			}
		}, activity);
	}

	/** Whether the device has an NFC adapter that is switched on. */
	public boolean isBeamAvailable(Context context) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		return adapter != null && adapter.isEnabled();
	}
}
