package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

/**
 * Told of the choices of a ResolutionOptionsDialog: the resolution (0 normal, 1 high) and the dots
 * per inch (0 for 72, 1 for 150).
 */
public interface OnOkListener {

	void onOk(DialogInterface dialog, int whichRes, int whichDpi);
}
