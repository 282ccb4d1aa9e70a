package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

/**
 * Hands a screen's BeamImpl to the device's NFC adapter, when there is one.
 */
public class BeamManager {

	public boolean isBeamAvailable(Context context) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Registers impl as the source of the files beamed from the activity. The first and third
	 * arguments (an NDEF message and a callback of the caller's own) may be null.
	 */
	public void register(Object message, final BeamImpl impl, Object callback, Activity activity) throws Exception {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
		if (adapter == null) {
			return;
		}
		adapter.setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback() {
			@Override
			public Uri[] createBeamUris(NfcEvent event) {
				return impl.createBeamUris();
			}
		}, activity);
	}
}
