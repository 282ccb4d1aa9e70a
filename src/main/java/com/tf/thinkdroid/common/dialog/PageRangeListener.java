package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

/**
 * Told the pages the user chose: which (0 all, 1 the current one) and the range type.
 */
public interface PageRangeListener {

	void onOk(DialogInterface dialog, int which, int pageRangeType);
}
