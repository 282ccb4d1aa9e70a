package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CalcSheet;

/**
 * Run on the screen's thread when the active sheet has been read: the screen takes it as its
 * current sheet.
 */
final class SheetChangeTask implements Runnable {

	private final CalcViewerActivity activity;
	private final CalcSheet sheet;

	SheetChangeTask(CalcViewerActivity activity, CalcSheet sheet) {
		this.activity = activity;
		this.sheet = sheet;
	}

	@Override
	public void run() {
		activity.onSheetChanged(sheet);
		activity.updateActionBarSheetState(sheet);
	}
}
