/*
 * Prepares fonts off the UI thread for an InitializeFontProgressDialog, then reports back on the
 * UI thread. The background step optionally initializes the ART runtime, creates the shared font
 * extractor if none exists, picks a font directory, and then builds and initializes the font
 * manager there. It reads and writes the dialog's fontDirectory, hostActivity and listener.
 * onPostExecute notifies the listener and dismisses the dialog after a delay.
 */
package com.tf.thinkdroid.common.font;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.tf.base.ForceFailure;
import com.tf.base.measure.MeasureLog;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.RuntimeUtils;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.ArtRuntimeInitializer;
import com.tf.thinkdroid.common.util.StorageUtil;

final class InitializeFontTask extends AsyncTask<Object, Object, Boolean> {
	private final InitializeFontProgressDialog dialog;
	
	InitializeFontTask(InitializeFontProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected final Boolean doInBackground(Object... params) {
		boolean isSuccess = false;

		final String LOGTAG = "INIT_OPEN";
		
		MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground");
		Log.d("InitializeFontProgressDialog", "doInBackground start AvailableExternalMemorySize : "+ TFLauncherActivity.getAvailableExternalStorageSize());
		// This extra setup is done only when running on ART.
		if (RuntimeUtils.isArtRuntime()) { // ART Runtime
			MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground : ART Runtime");
			MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground : This function for ART runtime, It's a beta.");
			MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground.ensureInit start");
			ArtRuntimeInitializer.ensureInit(dialog.getActivity());
			MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground.ensureInit end");
		}
		MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground.fontExtracter start");
		// The extractor is a process-wide singleton and is created only the first time, bound to
		// the dialog's host activity.
		if (AndroidFontExtracter.getInstance() == null) {
			AndroidFontExtracter.setInstance(new AndroidFontExtracter(dialog.hostActivity));
		}
		
		// When no directory was given, the storage font path with a trailing "/" is used, and it
		// is kept on the dialog for later runs.
		if (dialog.fontDirectory == null) {
			dialog.fontDirectory = StorageUtil.getFontStoragePath() + "/";
		}
		Log.d("InitializeFontProgressDialog", "doInBackground AndroidFontManager.build start AvailableExternalMemorySize : "+ TFLauncherActivity.getAvailableExternalStorageSize());
		MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground.fontmanager build start");
		// The build step runs before initialize, and both use the same directory.
		AndroidFontManager.build(dialog.fontDirectory);
		MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground.fontmanager build end");		
		MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground.fontmanager.init start");
		Log.d("InitializeFontProgressDialog", "doInBackground AndroidFontManager.initialize start AvailableExternalMemorySize : "+ TFLauncherActivity.getAvailableExternalStorageSize());
		// Only initialize's return value decides success; build has no result checked here.
		isSuccess = AndroidFontManager.initialize(dialog.fontDirectory);
		MeasureLog.log(LOGTAG, "InitFontActivity.doInBackground.fontmanager.init end");
		
		MeasureLog.report(LOGTAG);
		Log.d("InitializeFontProgressDialog", "doInBackground end AvailableExternalMemorySize : "+ TFLauncherActivity.getAvailableExternalStorageSize() + ", isSuccess : "+ isSuccess);
		// When ForceFailure is enabled, the result is false whatever initialize returned.
		return ForceFailure.isEnabled() ? false : isSuccess;
	}


	@Override
	protected final void onPostExecute(Boolean isSuccess) {
		// With no listener the outcome is dropped, but the dialog is still dismissed below.
		if (isSuccess) {
			if (dialog.listener != null) {
				dialog.listener.onInitSuccess();
			}
		} else {
			if (dialog.listener != null) {
				dialog.listener.onInitFailure();
			}
		}
		// Dismissal waits 200 ms, after the listener has run, and an exception from dismiss (such
		// as a dismiss after the activity's state is saved) is only printed, not thrown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
					try {
						dialog.dismiss();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				
			}
		}, 200L);
	}

}
