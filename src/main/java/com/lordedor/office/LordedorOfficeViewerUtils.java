package com.lordedor.office;

import android.app.Activity;
import android.content.Context;

import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * Helpers of the viewer screen.
 */
final class LordedorOfficeViewerUtils {

	/** Shows an open error on the error screen; the viewer closes when the user leaves it. */
	static void showErrorDlg(Context context, String message, Activity viewer) {
		viewer.startActivityForResult(IntentUtils.createErrorIntent(null, message, null, context),
				LordedorOfficeViewerActivity.REQUEST_ERROR_ACTIVITY);
	}
}
