package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.TFApplication;

/**
 * Which of the HWP document types this installation handles.
 */
public final class FileTypeUtil {

	/**
	 * HWP documents are edited only where an editor is installed; the program's viewers (the
	 * launcher's CALC, SHOW, WRITE, PDF and HWPVIEWER keys) hold no HWP editor.
	 */
	public static boolean isHwpEnabled() {
		return false;
	}

	/**
	 * True when one of the program's own activities views application/hwp documents.
	 */
	public static boolean isHwpViewerEnabled() {
		Context context = TFApplication.applicationContext;
		if (context == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file:///sample.hwp"), "application/hwp");
		intent.setPackage(context.getPackageName());
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
