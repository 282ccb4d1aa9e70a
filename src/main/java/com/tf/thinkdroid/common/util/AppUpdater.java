package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tf.thinkdroid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks whether a newer version of the program is offered and, when the user agrees, downloads
 * it and hands it to the installer. The update server (ServerSettings, "/update/version" gives the
 * latest version name and "/update/app.apk" the package) is asked on a worker thread
 * (UpdateCheckTask, UpdateVersionTask); what they find is shown on the screen's thread.
 */
public final class AppUpdater {

	final Activity activity;
	final Handler handler = new Handler(Looper.getMainLooper());
	ProgressDialog progressDialog;
	/** The message to show once the task has ended. */
	String title;
	boolean dialogStopped;
	boolean updateAvailable;
	private String latestVersion;
	private File downloaded;

	/** Shows the progress of the check. */
	final Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isActivityFinishing() && progressDialog != null) {
				progressDialog.show();
			}
		}
	};
	final Runnable dismissRunnable;
	/** Shows the result of the check. */
	final Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isActivityFinishing() && title != null) {
				Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
			}
		}
	};
	/** Shows how the download goes. */
	final Runnable errorRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isActivityFinishing() && title != null) {
				Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
			}
		}
	};

	AppUpdater(Activity activity) {
		this.activity = activity;
		this.dismissRunnable = new DismissDialogTask(this);
	}

	/** Asks the update server whether a newer version is offered, and offers to download it. */
	public static void checkForUpdate(Activity activity) {
		AppUpdater updater = new AppUpdater(activity);
		updater.progressDialog = new ProgressDialog(activity);
		updater.progressDialog.setMessage(activity.getString(R.string.aus_checking_new_version));
		updater.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				updater.dialogStopped = true;
			}
		});
		new Thread(new UpdateCheckTask(updater, false), "UpdateCheck").start();
	}

	String getString(int resId) {
		return activity.getString(resId);
	}

	boolean isActivityFinishing() {
		return activity.isFinishing();
	}

	/** True when the server offers a version newer than the one running. */
	boolean checkVersion() throws IOException {
		HttpURLConnection connection = open("/update/version");
		try {
			InputStream in = connection.getInputStream();
			latestVersion = new String(com.seltatec.io.IoUtils.toByteArray(in), "UTF-8").trim();
			in.close();
		} finally {
			connection.disconnect();
		}
		String current = ProductUtils.getVersionName(activity);
		updateAvailable = latestVersion.length() > 0 && isNewer(latestVersion, current);
		return updateAvailable;
	}

	/** Compares the numbers of two version names in order ("1.0.r3": 1, 0, 3); a missing number is 0. */
	static boolean isNewer(String latest, String current) {
		String[] offered = latest.replaceAll("^\\D+", "").split("\\D+");
		String[] running = current == null ? new String[0] : current.replaceAll("^\\D+", "").split("\\D+");
		for (int i = 0; i < Math.max(offered.length, running.length); i++) {
			long a = i < offered.length && !offered[i].isEmpty() ? Long.parseLong(offered[i]) : 0;
			long b = i < running.length && !running[i].isEmpty() ? Long.parseLong(running[i]) : 0;
			if (a != b) return a > b;
		}
		return false;
	}

	/** Asks whether to download the new version; yes starts the download. */
	void postPrompt() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isActivityFinishing()) {
					return;
				}
				new AlertDialog.Builder(activity)
						.setTitle(R.string.aus_new_version_found)
						.setMessage(latestVersion)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new Thread(new UpdateVersionTask(AppUpdater.this), "UpdateDownload").start();
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
	}

	/** Downloads the new package into the program's cache; true when all of it came. */
	boolean downloadApk() throws IOException {
		HttpURLConnection connection = open("/update/app.apk");
		File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
				"update.apk");
		try {
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				long length = connection.getContentLengthLong();
				long copied = com.seltatec.io.IoUtils.copy(in, out);
				if (length >= 0 && copied != length) {
					return false;
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
		downloaded = file;
		return true;
	}

	void showDownloadNotification() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!isActivityFinishing()) {
					Toast.makeText(activity, R.string.aus_downloading_new_version, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** Hands the downloaded package to the installer. */
	void showInstallNotification() {
		if (!updateAvailable || downloaded == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(downloaded), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					activity.startActivity(intent);
				} catch (android.content.ActivityNotFoundException | android.os.FileUriExposedException e) {
					Toast.makeText(activity, R.string.aus_update_check_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static HttpURLConnection open(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerSettings.url(path)).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		return connection;
	}
}
