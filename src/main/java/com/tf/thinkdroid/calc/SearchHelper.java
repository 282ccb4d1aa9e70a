package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;

import java.util.Iterator;
import java.util.Locale;

/**
 * Finds a keyword in the shown texts of the active sheet's cells, row by row, from the cell after
 * the active one (case-insensitive), and makes the cell found the active one. Reset starts over
 * from the top. With auto search, the first search starts as soon as the keyword is given.
 */
public class SearchHelper {

	private final CalcViewerActivity activity;
	private String keyword;
	private boolean autoSearch;
	/** Whether the next search starts before the first cell. */
	private boolean fromStart = true;

	public SearchHelper(CalcViewerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Takes its keyword and its next/previous requests from the screen's find bar, and tells the
	 * find bar whether a cell was found.
	 */
	public void setFinderView(final FinderView finder) {
		finder.setOnKeywordChangeListener(new OnKeywordChangeListener() {
			public void onKeywordChange(CharSequence keyword) {
				SearchHelper.this.onKeywordChange(keyword);
			}

			public void onReplaceKeywordChange(CharSequence keyword) {
			}
		});
		finder.setOnNextListener(new OnNextListener() {
			public void onNext() {
				finder.setTextFinded(SearchHelper.this.onNext());
			}
		});
		finder.setOnPreviousListener(new OnPreviousListener() {
			public void onPrevious() {
				finder.setTextFinded(SearchHelper.this.onPrevious());
			}
		});
	}

	public void setAutoSearch(boolean autoSearch) {
		this.autoSearch = autoSearch;
	}

	public void onKeywordChange(CharSequence text) {
		String newKeyword = text == null ? null : text.toString();
		if (newKeyword != null && !newKeyword.equals(keyword)) {
			fromStart = true;
		}
		keyword = newKeyword;
		if (autoSearch) {
			autoSearch = false;
			onNext();
		}
	}

	public void reset() {
		fromStart = true;
	}

	/** Finds the next cell; true when one was found. */
	public boolean onNext() {
		return find(true);
	}

	/** Finds the previous cell; true when one was found. */
	public boolean onPrevious() {
		return find(false);
	}

	private boolean find(boolean forward) {
		CalcDocument book = activity.getBook();
		CalcSheet sheet = book == null ? null : book.getActiveSheet();
		if (sheet == null || keyword == null || keyword.length() == 0) {
			return false;
		}
		String key = keyword.toLowerCase(Locale.ROOT);
		CellRange2 selection = sheet.getSelection();
		long from = fromStart ? (forward ? -1 : Long.MAX_VALUE) : position(selection.getActiveRow(), selection.getActiveColumn());
		Cell found = null;
		long foundPos = 0;
		for (Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell cell = it.next();
			long pos = position(cell.getRow(), cell.getCol());
			if (forward ? pos <= from : pos >= from) {
				continue;
			}
			String text = sheet.getCellText(cell.getRow(), cell.getCol());
			if (text == null || !text.toLowerCase(Locale.ROOT).contains(key)) {
				continue;
			}
			if (found == null || (forward ? pos < foundPos : pos > foundPos)) {
				found = cell;
				foundPos = pos;
			}
		}
		if (found == null) {
			activity.showMessage(activity.getString(R.string.calc_find_not_found), false);
			fromStart = true;
			return false;
		}
		fromStart = false;
		selection.setActiveCell(found.getRow(), found.getCol());
		activity.propertyChange(CVMutableEvent.obtain(sheet, "selction", null, selection));
		return true;
	}

	private static long position(int row, int col) {
		return ((long) row << 16) | col;
	}
}
