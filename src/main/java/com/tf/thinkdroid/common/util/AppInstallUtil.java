package com.tf.thinkdroid.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Tells whether an instance of an editor is open.
 */
public final class AppInstallUtil {

	/**
	 * True when a task of this application runs the activity whose android:description is the
	 * key (e.g. "calc2"), ignoring case.
	 */
	public static boolean isInUse(Context context, String key) {
		try {
			ActivityInfo[] acts = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES).activities;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.AppTask> tasks = am.getAppTasks();
			for (ActivityInfo info : acts) {
				if (info.descriptionRes == 0 || !key.equalsIgnoreCase(context.getString(info.descriptionRes))) {
					continue;
				}
				for (ActivityManager.AppTask task : tasks) {
					ComponentName base = task.getTaskInfo().baseIntent.getComponent();
					if (base != null && info.name.equals(base.getClassName())) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not installed: nothing is in use
		}
		return false;
	}
}
