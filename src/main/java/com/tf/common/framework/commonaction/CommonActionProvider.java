package com.tf.common.framework.commonaction;

import com.tf.common.framework.documentloader.LoadError;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The actions every document screen shares; told the outcome of the document's loading, it takes
 * a failure to the error screen.
 */
public class CommonActionProvider {

	private final TFActivity activity;

	public CommonActionProvider(TFActivity activity) {
		this.activity = activity;
	}

	/** The message shown for a load error code. */
	public static int getMessageId(int code) {
		switch (code) {
		case 1001:
		case 1002:
			return R.string.document_open_error_unsupported;
		case 1003:
			return R.string.document_open_error_version;
		case 1004:
			return R.string.document_open_error_drm;
		case 1007:
			return R.string.document_open_error_not_found;
		case 1008:
			return R.string.document_open_error_cancelled;
		case 1012:
			return R.string.document_open_error_password;
		case 50001:
			return R.string.document_open_error_invalid_pdf;
		default:
			return R.string.document_open_error_unknown;
		}
	}

	public void documentLoaded(LoadResult result) {
		if (result.success) {
			return;
		}
		final LoadError error = new LoadError(result.code, result.cause);
		final String message = activity.getString(getMessageId(result.code));
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.finishWithOpenErrorMessage(error, null, message);
			}
		});
	}
}
