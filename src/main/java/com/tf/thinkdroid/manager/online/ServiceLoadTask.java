/*
 * Reloads one online service's listing off the main thread: onPreExecute shows the progress
 * dialog, doInBackground lists the current folder of the service's file manager, and onPostExecute
 * dismisses the dialog and then either shows a network toast or tells the listener. Only the first
 * service passed to execute is used.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tf.thinkdroid.manager.FileException;
import com.tf.thinkdroid.manager.ManagerUtils;

/**
 * Loads a service again: its root folder is read from the server under a progress dialog, and the
 * listener is told when it is done.
 */
public class ServiceLoadTask extends AsyncTask<OnlineService, Void, Boolean> {

	private final Activity activity;
	private final FragmentManager fragmentManager;
	private OnlineCallbacks listener;

	public ServiceLoadTask(Activity activity, FragmentManager fragmentManager) {
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}

	public void setListener(OnlineCallbacks listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		ManagerUtils.showProgressDialog(fragmentManager, null, activity.getString(R.string.common_progress_msg));
	}

	@Override
	protected Boolean doInBackground(OnlineService... services) {
		// Only params[0] is read, so execute must be given at least one service.
		OnlineFileManager fileManager = services[0].getFileManager();
		try {
			fileManager.listChildren(fileManager.getCurrentDirectory());
			return true;
		} catch (FileException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		ManagerUtils.dismissProgressDialog(fragmentManager);
		// On failure the listener is not told, so the list keeps what it showed before.
		if (!success) {
			Toast.makeText(activity, R.string.fm_error_network_unstable_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (listener != null) {
			listener.onListRefreshed();
		}
	}
}
