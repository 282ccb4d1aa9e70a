package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.view.BookView;

/**
 * Keeps the spreadsheet screen's views in step with its document: the book shown, the current
 * sheet, the panel (the drop-down list over the sheet) and the find bar. A viewer never edits.
 */
public class ViewController {

	private final CalcViewerActivity activity;
	private CalcDocument book;

	public ViewController(CalcViewerActivity activity) {
		this.activity = activity;
	}

	public void setBook(CalcDocument book) {
		this.book = book;
	}

	public CalcDocument getBook() {
		return book;
	}

	/** Sets the views up once the first sheet is shown. */
	public void init() {
		refresh();
	}

	/** Lays the book view out again and draws it. */
	public void refresh() {
		BookView view = activity.getBookView();
		if (view != null && view.getBook() != null) {
			view.refreshLayout();
			view.postInvalidate();
		}
	}

	/** Shows the sheet at an index in the sheet navigation. */
	public void setCurrentSheet(int index) {
		activity.syncSheetNavigation();
	}

	public boolean isEditing() {
		return false;
	}

	/** Whether a long command is changing the document now (a viewer runs none). */
	public boolean isBusy() {
		return false;
	}

	public boolean isFinderShown() {
		return activity.isSearchExpanded();
	}

	public boolean isPanelShown() {
		return activity.isSheetListShown();
	}

	public void setPanelShown(boolean shown) {
		activity.setSheetListVisible(shown);
	}
}
