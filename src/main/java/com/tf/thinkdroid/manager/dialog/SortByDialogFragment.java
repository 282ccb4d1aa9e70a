/*
 * Offers the sort orders as a single-choice list with the current one checked. Tapping a row
 * reports its position to the SortByListener and closes the dialog at once, so there is no OK
 * button. Cancel closes the dialog without reporting.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tf.thinkdroid.R;

/**
 * Chooses the order of a file list (the positions of R.array.sort_by_labels, as FileSorter numbers
 * them). Argument "selected_position": the order now.
 */
public class SortByDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private SortByListener listener;

	public void setSortByListener(SortByListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With no arguments or no key, position 0 is checked.
		int selected = getArguments() == null ? 0 : getArguments().getInt("selected_position", 0);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.sort_by)
				.setSingleChoiceItems(R.array.sort_by_labels, selected, this)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onSortChanged(which);
		}
		dialog.dismiss();
	}
}
