package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

/**
 * Makes the Android Beam message of a screen from the document it shows: the file the screen was
 * opened with and its MIME type.
 */
public abstract class BeamImpl implements NfcAdapter.CreateNdefMessageCallback {

	private final Activity activity;

	public BeamImpl(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		Intent intent = activity.getIntent();
		Uri data = intent == null ? null : intent.getData();
		String path = data != null && "file".equals(data.getScheme()) ? data.getPath() : null;
		return createNdefMessage(event, path, intent == null ? null : intent.getType());
	}

	/**
	 * The message for the document's file; null sends nothing. By default, the record of
	 * createId and createMessage under the document's MIME type, when there is one.
	 */
	public NdefMessage createNdefMessage(NfcEvent event, String activeFilePath, String mimeType) {
		byte[] payload = createMessage();
		if (payload == null || mimeType == null) {
			return null;
		}
		return new NdefMessage(new NdefRecord[] { new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				mimeType.getBytes(java.nio.charset.StandardCharsets.US_ASCII), createId(), payload) });
	}

	/** The id of the record the default message carries; null for none. */
	public byte[] createId() {
		return null;
	}

	/** The payload of the default message; null sends no message. */
	public byte[] createMessage() {
		return null;
	}

	/** The files to beam; null beams none. */
	public Uri[] createBeamUris() {
		return null;
	}

	/** Told when a beam has been sent. */
	public void onNdefPushComplete() {
	}
}
