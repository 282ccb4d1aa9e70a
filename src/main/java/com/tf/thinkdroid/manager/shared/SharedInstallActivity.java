package com.tf.thinkdroid.manager.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/*
 * Hosts the shared install dialog and holds the install lock file while it runs.
 */
public class SharedInstallActivity extends Activity implements SharedInstallCallback {

	SharedInstallDialog dialog;
	private static FileLock lock = null;
	private static boolean started = false;

	/**
	 * Releases the lock this screen holds and deletes the lock file, falling back to deleteOnExit;
	 * without the lock the file is left to its holder. Failures are only logged.
	 */
	private static void releaseLock() {
		try {
			if (lock != null) {
				lock.release();
				lock = null;

				if (SharedPaths.lockFile.exists() && !SharedPaths.lockFile.delete()) {
					SharedPaths.lockFile.deleteOnExit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// returns the results of the install
	public static void finishWithResult(Context context, boolean success) {
		// The lock is released even when context is null. A non-Activity context makes the casts
		// below throw ClassCastException.
		releaseLock();

		if (context != null) {
			Intent resultData = new Intent();
			if (success) {
				((Activity) context).setResult(Activity.RESULT_OK, resultData);
			} else {
				((Activity) context).setResult(Activity.RESULT_CANCELED, resultData);
			}
			((Activity) context).finish();
		}
	}

	@Override
	public final void onConfirm() {
		// A toast shown from a new thread needs its own Looper. loop() keeps that thread running.
		new Thread() {
			public final void run() {
				Looper.prepare();
				Toast.makeText(SharedInstallActivity.this, R.string.shared_install_success, Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		try {
			// Blocks the calling thread for one second before finishing.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Log.e("SharedInstallActivity", e.getMessage());
		}
		finishWithResult(SharedInstallActivity.this, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			if (!SharedPaths.lockFile.exists()) {
				SharedPaths.lockFile.createNewFile();
			}
			RandomAccessFile randomFile = new RandomAccessFile(SharedPaths.lockFile, "rw");
			try {
				// tryLock returns null if another process holds the lock: its install goes on and
				// this screen closes. Otherwise the task id is written as an int at the start of
				// the file.
				lock = randomFile.getChannel().tryLock();
				if (lock == null) {
					finish();
					return;
				}
				randomFile.writeInt(getTaskId());
			} catch (IOException e) {
				// Only an IOException finishes the activity; any other exception is just logged.
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Context remoteContext = null;
		if (SamsungUtils.isInstalledApplication(this, "com.lordedor.androidpc.launcher.shared")) {
			try {
				remoteContext = createPackageContext("com.lordedor.androidpc.launcher.shared", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (remoteContext != null) {
				SharedPreferences prefs = remoteContext.getSharedPreferences("prefsInstall", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("androidID", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
				editor.commit();
			}
		}
		setContentView(R.layout.shared_install);

		// The static flag keeps a recreated activity from starting a second dialog. onDestroy
		// clears it.
		if (!started) {
			started = true;
			new Thread(new Runnable() {
				public final void run() {

					dialog = (SharedInstallDialog) getFragmentManager().findFragmentByTag("SharedInstallDialog");

					if (dialog == null || !dialog.isAdded()) {
						dialog = new SharedInstallDialog();

						dialog.setListener(SharedInstallActivity.this);
						dialog.show(getFragmentManager(), "SharedInstallDialog");
					}
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		releaseLock();
		started = false;
		super.onDestroy();
	}

	@Override
	public final void onCancel() {
		finishWithResult(this, false);
	}
}
