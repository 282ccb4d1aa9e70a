package com.tf.thinkdroid.common.activity;

import com.tf.thinkdroid.common.license.LicenseVerifier;

/**
 * Takes the licence verifier's answer to the screen's thread: a licence accepts and finishes, a
 * refusal shows the unlicensed dialog, an unreachable server offers a retry, an error shows it.
 */
class LicenseCheckCallback implements LicenseVerifier.Callback {

	/** LicenseCheckActivity's DIALOG_CONFIRM_RETRY. */
	private static final int DIALOG_CONFIRM_RETRY = 3;

	private final LicenseCheckActivity activity;

	LicenseCheckCallback(LicenseCheckActivity activity) {
		this.activity = activity;
	}

	public void allow() {
		activity.handler.post(new Runnable() {
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				activity.dismissProgress();
				activity.acceptLicense();
			}
		});
	}

	public void dontAllow(final int reason) {
		activity.handler.post(new Runnable() {
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				activity.dismissProgress();
				if (reason == LicenseVerifier.RETRY) {
					activity.showDialog(DIALOG_CONFIRM_RETRY);
				} else {
					activity.showUnlicensedDialog();
				}
			}
		});
	}

	public void applicationError(final String message) {
		activity.handler.post(new Runnable() {
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				activity.dismissProgress();
				activity.showErrorMessage(message);
			}
		});
	}
}
