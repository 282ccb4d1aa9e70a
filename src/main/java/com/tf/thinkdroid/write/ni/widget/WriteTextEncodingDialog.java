package com.tf.thinkdroid.write.ni.widget;

import java.nio.charset.Charset;
import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatec.io.FileRoBinary;

/**
 * Lets the user pick the encoding of a plain text file whose encoding could not be told: a list
 * of encodings and, under it, the start of the file decoded in the one picked.
 */
public class WriteTextEncodingDialog {

	/** Told the encoding the user has confirmed. */
	public interface EncodingListener {
		void onEncodingChanged(WriteTextEncodingDialog dialog, String encoding);
	}

	/** The encodings offered, the most used first; those this platform lacks are left out. */
	private static final String[] ENCODINGS = {
		"UTF-8", "UTF-16LE", "UTF-16BE", "ISO-8859-1", "windows-1252", "EUC-KR", "MS949", "Shift_JIS",
		"EUC-JP", "GB2312", "GBK", "Big5", "KOI8-R", "windows-1251", "ISO-8859-2", "windows-1250"
	};

	/** How much of the file is decoded for the preview. */
	private static final int PREVIEW_BYTES = 500;

	private final Activity activity;
	private final FileRoBinary file;
	private final boolean cancelable;
	private final EncodingListener listener;
	private final String[] encodings;
	private byte[] head;
	private String encoding;
	private AlertDialog dialog;

	private WriteTextEncodingDialog(Activity activity, FileRoBinary file, boolean cancelable, EncodingListener listener) {
		this.activity = activity;
		this.file = file;
		this.cancelable = cancelable;
		this.listener = listener;
		ArrayList<String> supported = new ArrayList<String>();
		for (String name : ENCODINGS) {
			if (Charset.isSupported(name)) {
				supported.add(name);
			}
		}
		this.encodings = supported.toArray(new String[supported.size()]);
		this.encoding = encodings.length > 0 ? encodings[0] : "UTF-8";
	}

	/**
	 * Shows the dialog for the file. The listener is told the encoding when the user confirms it;
	 * with cancelable false the dialog stays until then.
	 */
	public static WriteTextEncodingDialog show(Activity activity, FileRoBinary file, boolean cancelable, EncodingListener listener) {
		WriteTextEncodingDialog encodingDialog = new WriteTextEncodingDialog(activity, file, cancelable, listener);
		encodingDialog.show();
		return encodingDialog;
	}

	public String getEncoding() {
		return encoding;
	}

	/** The start of the file decoded in the encoding. */
	String preview(String encodingName) {
		if (head == null) {
			int size = file == null ? 0 : Math.min(file.getSize(), PREVIEW_BYTES);
			head = size > 0 ? file.readBytes(0, size) : new byte[0];
		}
		return new String(head, Charset.forName(encodingName));
	}

	private void show() {
		final TextView previewView = new TextView(activity);
		int pad = Math.round(8 * activity.getResources().getDisplayMetrics().density);
		previewView.setPadding(pad, pad, pad, pad);
		previewView.setMaxLines(6);
		previewView.setText(preview(encoding));

		final ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, encodings));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(0, true);
		listView.addFooterView(previewView, null, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < encodings.length) {
					encoding = encodings[position];
					previewView.setText(preview(encoding));
				}
			}
		});

		dialog = new AlertDialog.Builder(activity)
				.setView(listView)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onEncodingChanged(WriteTextEncodingDialog.this, encoding);
						}
					}
				})
				.create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
