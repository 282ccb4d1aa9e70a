/*
 * Checks the app's license when the activity starts and turns the outcome into an activity result
 * and a stored licensed flag. onCreate wraps this activity in a LicenseCheckCallback, then
 * checkLicense shows a progress dialog and hands the callback to the application's license
 * verifier. The package-private methods let code in the same package dismiss the progress dialog,
 * show the error or unlicensed dialog, or accept the license. Every dialog shares one key
 * listener, so Back cancels the check and records the app as unlicensed.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.common.util.LicenseStateUtil;

public class LicenseCheckActivity extends Activity {
	private static final int DIALOG_ERROR_MESSAGE = 1;
	private static final int DIALOG_VALIDATE_COMPLAINT = 2;
	private static final int DIALOG_CONFIRM_RETRY = 3;
	private static final int DIALOG_PROGRESS = 4;

	private LicenseCheckCallback licenseChecker;

	Handler handler = null;

	/**
	 * Set before showDialog so onPrepareDialog can copy it into the cached error dialog.
	 */
	private String licenseMessage = "";

	private TFApplication application = null;

	private DialogInterface.OnKeyListener keyListener;

	private DialogInterface.OnKeyListener getKeyListener() {
		// Built once and shared; only Back is consumed, which dismisses the dialog, returns
		// RESULT_CANCELED, marks the app unlicensed and finishes, while other keys reach the
		// dialog.
		if (keyListener == null) {
			keyListener = new DialogInterface.OnKeyListener() {
				public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean consumed = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						LicenseCheckActivity.this.setResult(RESULT_CANCELED);
						LicenseStateUtil.setLicensed(LicenseCheckActivity.this, false);
						LicenseCheckActivity.this.finish();
						consumed = true;
						break;
					}
					return consumed;
				}
			};
		}
		return keyListener;
	}

	final void checkLicense() {
		showDialog(DIALOG_PROGRESS);
		// The progress dialog stays up until dismissProgress is called.
		application.getLicenseVerifier().verify(licenseChecker);
	}

	final void dismissProgress() {
		dismissDialog(DIALOG_PROGRESS);
	}

	final void showErrorMessage(String errorMessage) {
		licenseMessage = errorMessage;
		showDialog(DIALOG_ERROR_MESSAGE);
	}

	protected final void clearLicense() {
		LicenseStateUtil.clearLicense(LicenseCheckActivity.this);
	}

	final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network counts as unavailable.
		if (netInfo == null)
			return false;
		return netInfo.isConnected();
	}

	final void acceptLicense() {
		// The caller receives RESULT_OK and the licensed flag is stored before finishing.
		setResult(RESULT_OK);
		LicenseStateUtil.setLicensed(LicenseCheckActivity.this, true);
		finish();
	}

	final void acceptLicenseAndFinish() {
		setResult(RESULT_OK);
		LicenseStateUtil.setLicensed(LicenseCheckActivity.this, true);
		finish();
	}

	final void showUnlicensedDialog() {
		showDialog(DIALOG_VALIDATE_COMPLAINT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		application = (TFApplication) getApplication();
		licenseChecker = new LicenseCheckCallback(this);

		checkLicense();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each id is created once and then cached, so anything that changes between shows is
		// applied in onPrepareDialog.
		Dialog dialog = null;
		if (id == DIALOG_PROGRESS) {
			dialog = new ProgressDialog(this);
			dialog.setOnKeyListener(getKeyListener());
			dialog.setOwnerActivity(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.strCheckingLicense));
		} else if (id == DIALOG_ERROR_MESSAGE) {
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.strTitleAlert)
					.setMessage(licenseMessage)
					.setNegativeButton(R.string.strOK, new OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							// OK only finishes, leaving the result as set so far and the stored
							// flag untouched.
							LicenseCheckActivity.this.finish();
						}
					})
					.setOnKeyListener(getKeyListener())
					.create();
		} else if (id == DIALOG_VALIDATE_COMPLAINT) {
			String productName = getString(R.string.app_name);
			String alertMessage = String.format(getString(R.string.strAlertMessage), productName);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.strTitleUnlicensedProduct)
					.setMessage(alertMessage)
					.setPositiveButton(R.string.strContinue, new OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							// Continue clears the stored license rather than marking it false,
							// then finishes without setting a result.
							LicenseCheckActivity.this.clearLicense();
							LicenseCheckActivity.this.finish();
						}
					})
					.setOnKeyListener(getKeyListener())
					.create();
		} else if (id == DIALOG_CONFIRM_RETRY) {
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.strTitleCheckLicenseError)
					.setMessage(R.string.strMessageCheckLicenseError)
					.setPositiveButton(R.string.strRetry, new OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							// Retry runs checkLicense again, showing the progress dialog and
							// calling verify anew.
							LicenseCheckActivity.this.checkLicense();
						}
					}).setNegativeButton(R.string.strOK, new OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							LicenseCheckActivity.this.finish();
						}
					}).setOnKeyListener(getKeyListener())
					.create();
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_ERROR_MESSAGE) {
			((AlertDialog) dialog).setMessage(licenseMessage);
		}
	}

}
