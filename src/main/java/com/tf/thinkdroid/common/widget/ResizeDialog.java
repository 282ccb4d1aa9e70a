package com.tf.thinkdroid.common.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The dialog that asks for a new width and height (see {@link ResizeDialogBuilder}), telling a
 * {@link SizeDialogListener} the confirmed size.
 */
public final class ResizeDialog {

	private ResizeDialog() {
	}

	/** The dialog, not shown yet; the listener gets the confirmed size in display units. */
	public static AlertDialog create(Context context, int width, int height, int maxWidth, int maxHeight,
			final SizeDialogListener listener) {
		final AlertDialog[] dialog = new AlertDialog[1];
		dialog[0] = ResizeDialogBuilder.create(context, width, height, maxWidth, maxHeight,
				new ResizeDialogBuilder.SizeChangeResultHook() {
					@Override
					public void sizeSelected(int w, int h) {
						if (listener != null) {
							listener.onPositive(dialog[0], w, h);
						}
					}
				});
		return dialog[0];
	}
}
