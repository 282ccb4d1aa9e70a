package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.manager.activity.ManagerPreferenceActivity;
import com.tf.thinkdroid.manager.content.RecentActivity;
import com.tf.thinkdroid.manager.local.AllFilesActivity;
import com.tf.thinkdroid.manager.local.LocalActivity;
import com.tf.thinkdroid.manager.online.SelectOnlineActivity;

/**
 * Starts the manager's screens. The program sets its own helper (setHelper) so that the shared
 * screens open its variants of the others.
 */
public class ActivityHelper {

	private static ActivityHelper helper = new ActivityHelper();

	public static ActivityHelper get() {
		return helper;
	}

	public static void setHelper(ActivityHelper h) {
		helper = h;
	}

	/** Starts the intent for a result under the request code. */
	public void startActivity(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Whether a module opens as a screen of its own; false when the activity has a content
	 * container (a two-pane home) to show it in.
	 */
	public boolean launchActivity(Activity activity) {
		return activity.findViewById(R.id.fragment_content_container) == null;
	}

	/** The folder the local file list opens next time. */
	public void setInitDirPath(Context context, String path) {
		context.getSharedPreferences("pref_manager_activity_helper", Context.MODE_PRIVATE).edit()
				.putString("key_init_dir_path", path).apply();
	}

	protected Class getLocalActivityClass() {
		return LocalActivity.class;
	}

	protected Class getRecentActivityClass() {
		return RecentActivity.class;
	}

	/** The local file list, opened at the folder. */
	public void startLocal(Activity activity, String initDirPath) {
		Intent intent = new Intent(activity, getLocalActivityClass());
		if (initDirPath != null) {
			intent.putExtra("initDirPath", initDirPath);
		}
		startActivity(activity, intent, 101);
	}

	public void startRecent(Activity activity) {
		startActivity(activity, new Intent(activity, getRecentActivityClass()), 102);
	}

	/** The files of one type found on the device (1 documents ... 5 video, as FilterQueries). */
	public void startAllDocs(Activity activity, int fileType) {
		Intent intent = new Intent(activity, AllFilesActivity.class);
		intent.putExtra("initFileType", fileType);
		startActivity(activity, intent, 108);
	}

	public void startPreferenceActivity(Activity activity) {
		startActivity(activity, new Intent(activity, ManagerPreferenceActivity.class), 107);
	}

	/** The program's name and version. */
	public void startAboutActivity(Activity activity) {
		activity.startActivity(IntentUtils.createAboutIntent(activity));
	}

	/** Uploads the files: the online service is chosen first, then the folder on it. */
	public void startUploaderActivity(Activity activity, String[] filePaths) {
		Intent intent = new Intent(activity, SelectOnlineActivity.class);
		intent.putExtra("filePaths", filePaths);
		startActivity(activity, intent, 113);
	}
}
