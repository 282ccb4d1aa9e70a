/*
 * Chooses between two NFC push paths for an activity. A custom NDEF message path is used when the
 * system settings package reports the feature both supported and switched on; the platform Beam
 * URI path is used otherwise. The helper holds the URIs to send, the optional document status and
 * creator, and a state code that collectFiles sets and the three callback classes read and reset
 * to idle. Callers pass the activity to setBeamEnabled or setBeamUris, which register one set of
 * NfcAdapter callbacks and clear the other.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.util.Log;

import com.tf.thinkdroid.common.document.DocumentStatus;

import java.io.File;

final public class SbeamHelper {

	/**
	 * When set, its DRM and unsaved flags stop every send, whatever the URIs are.
	 */
	public DocumentStatus document = null;

	public boolean sbeamOn = false;

	/** Gives the files to send when the screen set none (see {@link #setBeamUris}). */
	public ICreateDocument documentCreator = null;

	/**
	 * Set by setBeamEnabled(false); while it is true, setBeamUris returns at once.
	 */
	private boolean beamDisabled = false;

	String mimeType = null;

	Context context = null;

	/**
	 * These two callbacks are created only when the feature is supported, and isSbeamEnabled
	 * returns false otherwise, so they are never registered while null.
	 */
	private SbeamPushCallback pushCallback = null;

	private SbeamPushCompleteCallback pushCompleteCallback = null;

	private SbeamUrisCallback urisCallback = null;

	/**
	 * Replaced by setBeamUris, or filled lazily from documentCreator by collectFiles.
	 */
	Uri[] beamUris = null;

	private boolean sbeamSupported = false;
	public SbeamHelper(Context context, String mimeType) {
		
		this.context = context;
		this.mimeType = mimeType;

		Context settingsContext = null;
		try {
			settingsContext = this.context.createPackageContext(
					"com.android.settings", 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("[SampleApp]",
					"SbeamHelper.NameNotFoundException > "
							+ e);
		} catch (SecurityException e) {
			Log.e("[SampleApp]", "SbeamHelper.SecurityException > "
					+ e);
		}
		// Support is read once, from the settings package's shared preferences; if that package's
		// context can't be created, support is false.
		this.sbeamSupported = settingsContext != null && settingsContext.getSharedPreferences(
				"pref_sbeam", 5).getBoolean("SBeam_support", false);
		Log.d("[SampleApp]",
				"SbeamHelper."
						+ (this.sbeamSupported ? "SBeam is supported"
								: "SBeam is not supported"));
		if (this.sbeamSupported) {
			this.pushCallback = new SbeamPushCallback(this);
			this.pushCompleteCallback = new SbeamPushCompleteCallback(
					this);
		}
		this.urisCallback = new SbeamUrisCallback(this);
		this.sbeamOn = isSbeamEnabled();
	}

	/**
	 * Turns beamUris into files or records why it can't. Checks run per URI and stop at the first
	 * failure: a non-file scheme gives STATE_CLOUD_FILE, then the document's DRM flag, then its
	 * unsaved flag. No URIs even after asking documentCreator gives STATE_NO_FILE. Success leaves
	 * the state unchanged. For example, two file URIs with a saved non-DRM document yield two
	 * Files, while a content URI first returns null with STATE_CLOUD_FILE. An empty array yields
	 * an empty File array.
	 */
	File[] collectFiles() {

		if (this.beamUris == null && this.documentCreator != null) {
			this.beamUris = this.documentCreator.createDocument();
		}
		if (this.beamUris == null) {
			this.state = STATE_NO_FILE;
			return null;
		}

		File[] files = new File[this.beamUris.length];

		int index = 0;
		for (Uri uri : this.beamUris) {
			if (!"file".equals(uri.getScheme())) {
				this.state = STATE_CLOUD_FILE;
				return null;
			}

			boolean bDRMFile = false;
			if (document != null) {
				bDRMFile = document.isDRMFile();
			}

			if (bDRMFile) {
				this.state = STATE_DRM_FILE;
				return null;
			}

			boolean bNeedSaved = false;
			if (document != null) {
				bNeedSaved = document.needSaved();
			}

			if (bNeedSaved) {
				this.state = STATE_NOT_SAVED;
				return null;
			}

			files[index++] = new File(uri.getPath());
		}
		return files;
	}

	public final void setBeamEnabled(boolean enabled,
			Activity activity) {
		if (activity == null) {
			throw new NullPointerException("Activity shouldn't be null");
		}

		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
		if (nfcAdapter == null) {
			Log.e("[SampleApp]",
					"SbeamHelper.setBeamOnOff > can't load nfcadpater");
			return;
		}
		// Enabling re-reads the live on/off setting, so a change made in settings takes effect on
		// the next call.
		if (enabled) {
			Context appContext = activity.getApplicationContext();
			if (isSbeamEnabled()) {
				Log.d("[SampleApp]", "setSbeam");
				nfcAdapter.setNdefPushMessageCallback(this.pushCallback,
						activity);
				nfcAdapter.setOnNdefPushCompleteCallback(
						this.pushCompleteCallback, activity);
				nfcAdapter.setBeamPushUrisCallback(null, activity);
				this.sbeamOn = true;
				this.beamDisabled = false;
			} else {
				Log.d("[SampleApp]", "setAbeam");
				nfcAdapter.setBeamPushUrisCallback(this.urisCallback,
						activity);
				nfcAdapter.setNdefPushMessageCallback(null, activity);
				nfcAdapter.setOnNdefPushCompleteCallback(null,
						activity);
				this.sbeamOn = false;
				this.beamDisabled = false;
			}
		} else {
			// Clearing all three callbacks stops both paths.
			Log.d("[SampleApp]", "beam off");
			nfcAdapter.setBeamPushUrisCallback(null, activity);
			nfcAdapter.setNdefPushMessageCallback(null, activity);
			nfcAdapter.setOnNdefPushCompleteCallback(null, activity);
			this.sbeamOn = false;
			this.beamDisabled = true;
		}
	}

	public final void setBeamUris(Uri[] uris,
			Activity activity) {
		
		if (this.beamDisabled) {
			return;
		}
		if (activity == null) {
			throw new NullPointerException("Activity shouldn't be null");
		}

		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
		if (nfcAdapter == null) {
			Log.e("[SampleApp]",
					"SbeamHelper.setBeamUris > can't load nfcadpater");
			return;
		}
		
		// New URIs restart the state at idle, so an earlier failure code does not carry over into
		// the next push.
		this.state = STATE_IDLE;
		this.beamUris = null;
		this.beamUris = uris;
		Context appContext = activity.getApplicationContext();
		if (isSbeamEnabled()) {
			Log.d("[SampleApp]", "setSbeam");
			nfcAdapter.setNdefPushMessageCallback(this.pushCallback,
					activity);
			nfcAdapter.setOnNdefPushCompleteCallback(
					this.pushCompleteCallback, activity);
			nfcAdapter.setBeamPushUrisCallback(null, activity);
			this.sbeamOn = true;
			this.beamDisabled = false;
		} else {
			Log.d("[SampleApp]", "setAbeam");
			nfcAdapter.setBeamPushUrisCallback(this.urisCallback,
					activity);
			nfcAdapter.setNdefPushMessageCallback(null, activity);
			nfcAdapter.setOnNdefPushCompleteCallback(null, activity);
			this.sbeamOn = false;
			this.beamDisabled = false;
		}
	}

	/**
	 * Re-reads the on/off preference on every call, unlike the support flag, which is fixed in the
	 * constructor.
	 */
	public final boolean isSbeamEnabled() {
		boolean enabled = false;

		if (!this.sbeamSupported) {
			enabled = false;
		} else {
			Context settingsContext = null;
			try {
				settingsContext = context.createPackageContext(
						"com.android.settings", 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("[SampleApp]",
						"SbeamHelper.SbeamHelper:NameNotFoundException > "
								+ e);
			} catch (SecurityException e) {
				Log.e("[SampleApp]",
						"SbeamHelper.SbeamHelper:SecurityException > "
								+ e);
			}
			enabled = settingsContext != null && settingsContext.getSharedPreferences(
					"pref_sbeam", 5).getBoolean("SBeam_on_off", false);

		}

		return enabled;
	}

	/**
	 * Codes stored in state. The callback classes compare state against the same values written as
	 * literals, so these numbers must stay as they are.
	 */
	private final int STATE_IDLE = 0;
	private final int STATE_READY = 1;
	private final int STATE_NO_FILE = 2;
	private final int STATE_CLOUD_FILE = 3;
	private final int STATE_DRM_FILE = 4;
	private final int STATE_NOT_SAVED = 5;

	int state = STATE_IDLE;
}
