/*
 * Shows a font-preparation progress dialog, then either broadcasts the outcome or reopens the
 * caller's activity. onCreate reads the caller's extras, checks free external storage, and shows
 * or reattaches an InitializeFontProgressDialog with this activity as its listener. The dialog's
 * work later calls onInitSuccess or onInitFailure. In install-only mode both paths end in
 * finishWithResult; otherwise success leads to startModule, which sends the caller's intent on to
 * callbackClass, and failure ends with RESULT_CANCELED.
 */
package com.tf.thinkdroid.common.font;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.common.util.GlobalConfig;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.R;

public class InitializeFontActivity extends Activity implements InitializeFontCallback {
	static {
		// Runs once, when the class is loaded, before any instance exists.
		GlobalConfig.set("tffont2", Boolean.valueOf(true));
	}
	private InitializeFontProgressDialog progressDialog;
	
	/**
	 * Activity class to start after success; when null the forwarded intent has no component set.
	 */
	Class callbackClass;
	
	/**
	 * Path of the file to hand back; when null the intent carries no data or type.
	 */
	String callbackFilePath;
	
	private String storagePath;
	
	/**
	 * Cleared by onCreate when free storage is too low; in normal mode onInitSuccess then does
	 * nothing.
	 */
	private boolean canProceed = true;
	/**
	 * Set from the "mode" extra; success and failure then report by broadcast instead of starting
	 * an activity.
	 */
	boolean installOnly = false;
	
	// Launches the caller's activity once the fonts are ready; retries after a short delay on failure.
	private void startModule() {
		try {
			// Needs 20 × 1024 × 1024 bytes free; below that nothing happens here, with no finish
			// and no retry.
			if (TFLauncherActivity.checkAvailableExternalMemorySize(this, 20971520)) {
				if (BuildFlags.isDebug()) {
					Log.d("InitialzeFontActivity", "startModule before launch intent");
				}
				Intent intent = new Intent();
				// The caller's flags (e.g. a new document, a template) go back with its file.
				intent.putExtras(getIntent());
				if (callbackClass != null) {
					intent.setClass(this, callbackClass);
				}
				if (callbackFilePath != null) {
					Uri uri = Uri.fromFile(new File(callbackFilePath));
					// The MIME type is worked out from the file URI's string form.
					intent.setDataAndType(uri, MimeTypes.getMimeType(uri.toString()));
				}
				if (BuildFlags.isDebug()) {
					if (intent != null) {
						Log.d("InitialzeFontActivity", "Intent = " + intent.toString());
					} else {
						Log.e("InitialzeFontActivity", "Intent is null");
					}
				}
				// The result is set before finish so that a caller using startActivityForResult
				// receives the forwarded intent.
				setResult(Activity.RESULT_OK, intent);
				if (intent != null) {
					startActivity(intent);
				}
				finish();
			}
		} catch (Throwable e) {
			if (BuildFlags.isDebug()) {
				Log.e("InitialzeFontActivity", "startModule exception. " + e.getMessage(), e);
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startModule();
				}
			}, 100L);
		}
	}
	
	final void finishWithResult(boolean isSuccess) {
		// Sent only on install-only paths, with the boolean outcome in "action_result".
		Intent resultIntent = new Intent("com.lordedor.office.b2b.service.font.initialized");
		resultIntent.putExtra("action_result", isSuccess);
		sendBroadcast(resultIntent);
		finish();
	}
	
	@Override
	public final void onInitSuccess() {
		if(installOnly) {
			finishWithResult(true);
		} else {
			if(canProceed) {
				// The start is deferred by 100 ms rather than run inside the callback.
				new Handler().postDelayed(new Runnable() {
	
					public void run() {
						startModule();
					}
				}, 100);
			}
		}
	}

	@Override
	public final void onInitFailure() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		AlertDialog.Builder dialogBulider = null;
		Activity host = this;
		// A finishing activity cannot host a dialog, so the failure is then dropped without a
		// prompt.
		if (host != null && !host.isFinishing()) {
			dialogBulider = new AlertDialog.Builder(host);
		}
		if (dialogBulider == null)
			return;
		AlertDialog dialog = dialogBulider
				.setTitle(getString(R.string.font_init_failed_title))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(installOnly) {
									finishWithResult(false);
								} else {
									setResult(Activity.RESULT_CANCELED);
									finish();
								}
							}
						}).create();
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The extra holds a serialized Class object, not a package string.
		callbackClass = (Class) intent.getSerializableExtra("callback_package_name");
		callbackFilePath = intent.getStringExtra("callback_filePath");
		storagePath = intent.getStringExtra("storage_path");
		String mode = intent.getStringExtra("mode");
		if (mode != null && mode.equalsIgnoreCase("install_only")) {
			installOnly = true;
		}
		
		// Empty, so the dialog's configuration comes from its constructor and setters.
		Bundle args = new Bundle();
		
		int requestCode = getIntent().getIntExtra("requestcode", 0);
		
		// Request code 120 needs 11 × 1024 × 1024 bytes free; any other code needs 15 × 1024 ×
		// 1024.
		if (!TFLauncherActivity.checkAvailableExternalMemorySize(this, (requestCode == 120) ? 11534336 : 15728640)) {
			canProceed = false;
		} else {
		
			FragmentManager fm = getFragmentManager();
			final String fontProgressTag = "InitializeFontProgressDialog";
			
			// After recreation, for example on rotation, the fragment manager may still hold the
			// earlier dialog, so it is reused rather than shown twice.
			progressDialog = (InitializeFontProgressDialog) fm.findFragmentByTag(fontProgressTag);
			
			if(progressDialog == null || !progressDialog.isAdded()) {
				progressDialog = new InitializeFontProgressDialog(storagePath);
				progressDialog.setArguments(args);
				progressDialog.setHostActivity(this);
				progressDialog.setListener(this);
				progressDialog.show(fm, fontProgressTag);
			} else {
				// The reused dialog still points to the destroyed activity, so its host and
				// listener are reset to this instance.
				progressDialog.setHostActivity(this);
				progressDialog.setListener(this);
			}
		}
	}

}
