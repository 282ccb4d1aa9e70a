/*
 * Asks for a new name, prefilled with the current one, and reports to the RenameListener. Cancel
 * reports false with no name. OK reports true with the new name once NameChecks accepts it. OK
 * reports nothing when the name is unchanged, or when NameChecks refuses it, in which case a toast
 * gives the reason.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.tf.thinkdroid.R;

/**
 * Asks the new name of a file or folder. Arguments: "filename" (the name now), "filetype" (0 a
 * folder, 1 a file, whose extension is kept unless the user types another) and "exist_names" (the
 * lower-case names already there, refused).
 */
public class RenameDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private RenameListener listener;
	private EditText input;

	public void setRenameListener(RenameListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		String fileName = args.getString("filename", "");
		input = new EditText(getActivity());
		input.setId(R.id.dialog_name_input);
		input.setSingleLine(true);
		input.setText(fileName);
		int dot = fileName.lastIndexOf('.');
		// For a file, only the text before the last dot is selected, so typing replaces the base
		// name and keeps the extension; "report.docx" selects "report". A folder, or a name whose
		// only dot is at index 0, selects everything.
		if (args.getInt("filetype", 1) == 1 && dot > 0) {
			input.setSelection(0, dot);
		} else {
			input.selectAll();
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.rename)
				.setView(input)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE) {
			if (listener != null) {
				listener.onRenameConfirmed(false, null);
			}
			return;
		}
		Bundle args = getArguments();
		String oldName = args.getString("filename", "");
		String name = input.getText().toString().trim();
		// The comparison is case-sensitive and uses the trimmed text, so an unchanged name closes
		// the dialog without calling the listener.
		if (name.equals(oldName)) {
			return;
		}
		int error = NewFolderDialogFragment.NameChecks.check(name, args.getStringArrayList("exist_names"), oldName);
		if (error != 0) {
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (listener != null) {
			listener.onRenameConfirmed(true, name);
		}
	}
}
