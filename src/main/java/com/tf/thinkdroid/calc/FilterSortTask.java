/*
 * Sorts in three steps: onPreExecute takes the activity's current filter on the screen's thread,
 * doInBackground sorts inside the activity's synchronized section, and onPostExecute announces the
 * changed cells so the sheet is redrawn.
 */
package com.tf.thinkdroid.calc;

import android.os.AsyncTask;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calcchart.CalcEventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * Sorts the data rows of the screen's current auto-filter by its open column, ascending (true) or
 * descending (false), off the screen's thread; then the sheet is drawn again.
 */
final class FilterSortTask extends AsyncTask<Boolean, Void, CellRange> {

	private final CalcViewerActivity activity;
	private final CalcEventNotifier notifier;
	private AutoFilter filter;

	FilterSortTask(CalcViewerActivity activity, CalcEventNotifier notifier) {
		this.activity = activity;
		this.notifier = notifier;
	}

	@Override
	protected void onPreExecute() {
		// This runs on the screen's thread, so the filter is read there rather than from the
		// background thread.
		filter = activity.currentSelection;
	}

	@Override
	protected CellRange doInBackground(Boolean... ascending) {
		if (filter == null) {
			return null;
		}
		CellRange range = filter.getRange();
		// The first row of the filter range is its header and stays in place; for example, range
		// rows 3 to 10 give data rows 4 to 10.
		CellRange data = new CellRange(range.getFirstRow() + 1, range.getFirstCol(), range.getLastRow(), range.getLastCol());
		// A range holding only the header row leaves nothing to sort.
		if (data.getFirstRow() > data.getLastRow()) {
			return null;
		}
		activity.runSynchronized(new Runnable() {
			public void run() {
				// activeColumn is an offset within the range, so adding the first column gives the
				// sheet column.
				filter.getSheet().sort(data, data.getFirstCol() + filter.activeColumn, ascending[0].booleanValue());
			}
		});
		return data;
	}

	@Override
	protected void onPostExecute(CellRange data) {
		// A null result means nothing was sorted, so no event is sent.
		if (data != null) {
			notifier.notifyEvent(CVMutableEvent.obtain(activity, "cellContent", null,
					new CellRange2(TextUtil.toReference(filter.getSheet()), data)));
		}
	}
}
