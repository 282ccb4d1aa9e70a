package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

/**
 * The answer to "some merged cells would be unmerged" of a cell shift: going on (the positive
 * button) shifts the cells, the merged ones split; the other button leaves the sheet as it is.
 */
final class UnmergeConfirmListener implements DialogInterface.OnClickListener {

	private final ShiftCellsAction owner;

	UnmergeConfirmListener(ShiftCellsAction owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			owner.execute2();
		}
		dialog.dismiss();
	}
}
