package com.tf.thinkdroid.calc.view.tab;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * The document behind the sheet tabs: what adding, moving, renaming, picking, removing, hiding
 * and showing a tab does to the sheets. Sheet indexes are the document's.
 */
public abstract class TabDataSource {

	protected final CalcViewerActivity activity;

	protected TabDataSource(CalcViewerActivity activity) {
		this.activity = activity;
	}

	/** Inserts a sheet at the index; gives its name. */
	public abstract String addTab(int sheetIndex);

	public abstract boolean moveTab(int src, int dest);

	public abstract boolean renameTab(int sheetIndex, String newSheetName);

	/** Makes the sheet the active one; gives its name. */
	public abstract String selectTab(int sheetIndex);

	public abstract boolean removeTab(int sheetIndex);

	public abstract boolean hideTab(int sheetIndex);

	public abstract boolean showTab(int sheetIndex);
}
