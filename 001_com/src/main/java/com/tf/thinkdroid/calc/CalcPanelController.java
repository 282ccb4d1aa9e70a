package com.tf.thinkdroid.calc;

import android.view.View;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.common.widget.FinderView;

/**
 * The panels of a spreadsheet screen around its sheet: the sheet tabs, the find bar and the
 * popups. A screen without sheet tabs or popups keeps the defaults, which do nothing.
 */
public abstract class CalcPanelController {

	/** The screen the panels belong to. */
	protected CalcViewerActivity editorActivity;

	/** The document the panels show, once attached. */
	protected CalcDocument book;

	/** The find bar, once looked up by {@link #findFinderView()}. */
	protected FinderView finderView;

	public CalcPanelController(CalcViewerActivity activity) {
		this.editorActivity = activity;
	}

	/** Makes the popups of the screen. */
	public void initEditorView() {
	}

	/** Attaches the panels to the document they show. */
	public void attachToDocument(CalcDocument document) {
		this.book = document;
	}

	/** Selects the tab of the sheet at the index. */
	public void selectTab(int index) {
	}

	/** Draws the sheet tabs again. */
	public void invalidateTabs() {
	}

	/** Rebuilds the sheet tabs from the document's sheets. */
	public void refreshTabs() {
	}

	public boolean hasTabWidget() {
		return false;
	}

	/** Looks the find bar up in the screen's layout. */
	public void findFinderView() {
	}

	public void setFinderVisible(boolean visible) {
		if (finderView != null) {
			finderView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isFinderVisible() {
		return finderView != null && finderView.getVisibility() == View.VISIBLE;
	}
}
