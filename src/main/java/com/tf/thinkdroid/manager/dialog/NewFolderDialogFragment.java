package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.tf.thinkdroid.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Asks the name of a new folder. Argument "exist_names": the lower-case names already in the
 * folder; a name among them, an empty one or one holding a character a file name may not hold is
 * refused with a message.
 */
public class NewFolderDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private NewFolderListener listener;
	private EditText input;

	public void setNewFolderListener(NewFolderListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		input = new EditText(getActivity());
		input.setId(R.id.dialog_name_input);
		input.setSingleLine(true);
		input.setText(R.string.new_folder_default_name);
		input.selectAll();
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.new_folder)
				.setView(input)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = input.getText().toString().trim();
		int error = NameChecks.check(name, getArguments() == null ? null
				: getArguments().getStringArrayList("exist_names"), null);
		if (error != 0) {
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (listener != null) {
			listener.onNewFolderConfirmed(name);
		}
	}

	/** What the name dialogs refuse, as the message id to show; 0 for a good name. */
	static final class NameChecks {
		static int check(String name, ArrayList<String> existNames, String oldName) {
			if (name.length() == 0) {
				return R.string.name_empty;
			}
			if (name.matches(".*[\\\\/:*?\"<>|].*")) {
				return R.string.name_invalid_char;
			}
			String lower = name.toLowerCase(Locale.US);
			if (existNames != null && existNames.contains(lower)
					&& (oldName == null || !lower.equals(oldName.toLowerCase(Locale.US)))) {
				return R.string.name_exists;
			}
			return 0;
		}
	}
}
