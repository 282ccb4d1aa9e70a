package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks which pages to take: all of them or the current one. The choice goes to the OK listener
 * (range type 0: pages as laid out).
 */
public class PageRangeDialog {

	private final Context context;
	private PageRangeListener listener;

	public PageRangeDialog(Context context) {
		this.context = context;
	}

	public void setOnOkListener(PageRangeListener listener) {
		this.listener = listener;
	}

	public void show() {
		CharSequence[] items = { context.getString(com.tf.thinkdroid.R.string.page_range_all),
				context.getString(com.tf.thinkdroid.R.string.page_range_current) };
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onOk(dialog, which, 0);
				}
			}
		}).show();
	}
}
