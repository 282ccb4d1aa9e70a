/*
 * Asks for a search keyword and hands the result to the DialogCallback given to the static show
 * method, the only place that callback is set. Both buttons are routed to onClick, which trims the
 * text and passes null for Cancel or for an empty keyword.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.tf.thinkdroid.R;

/**
 * Asks the keyword to search the files for. The callback gets the keyword, or null when the dialog
 * was cancelled or the keyword left empty.
 */
public class SearchDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private DialogCallback callback;
	private EditText input;

	public static void showSearchDialogFragment(Activity activity, DialogCallback callback) {
		SearchDialogFragment fragment = new SearchDialogFragment();
		fragment.callback = callback;
		// The fragment is added under the tag "SearchDialogFragment".
		fragment.show(activity.getFragmentManager(), "SearchDialogFragment");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		input = new EditText(getActivity());
		input.setId(R.id.dialog_name_input);
		input.setSingleLine(true);
		input.setHint(R.string.search_hint);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.search)
				.setView(input)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is trimmed first, so a keyword of only spaces also counts as empty and yields
		// null.
		String keyword = input.getText().toString().trim();
		if (which != DialogInterface.BUTTON_POSITIVE || keyword.length() == 0) {
			keyword = null;
		}
		if (callback != null) {
			callback.onResult(keyword);
		}
	}
}
