package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures of the document's pages to send: the listener of the send button is handed the
 * dialog as the touched view's tag and reads the picked pages' picture files from it.
 */
public class ImageSendDialog extends Dialog {
	private final List<String> selectedPages = new ArrayList<String>();
	private View.OnClickListener onSendListener;

	public ImageSendDialog(Context context) {
		super(context);
	}

	public void setOnSendListener(View.OnClickListener listener) {
		onSendListener = listener;
	}

	/** The picture files of the picked pages. */
	public List<String> getSelectedPages() {
		return selectedPages;
	}
}
