/*
 * Carries out sheet tab operations on the activity's CalcDocument: adding, moving, renaming,
 * selecting, removing, hiding and showing sheets. Each method returns the resulting sheet name, or
 * whether anything changed, so the tab UI can update. renameTab maps a visible tab position to a
 * document index by skipping hidden sheets unless hidden sheets are shown. The other methods pass
 * the given index straight to the document.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.common.i18n.CurrentLocale;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.util.NumberFormatter;
import com.tf.thinkdroid.calc.view.tab.TabDataSource;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

final public class SheetTabAdapter extends TabDataSource {

	public SheetTabAdapter(CalcEditorActivity book) {
		super(book);
	}

	private CalcDocument getDocument() {
		return this.activity.getBook();
	}

	@Override
	public final String addTab(int sheetIndex) {
		CalcDocument doc = this.getDocument(); // create a new sheet
		// The sheet is inserted first and then read back at the same index.
		doc.insertSheetAt(sheetIndex);
		CalcSheet sheet = doc.getSheet(sheetIndex);

		// Arabic and Hebrew locales make the new sheet right-to-left. For Arabic, the name keeps
		// its first four characters and gains the 1-based number, so sheetIndex 2 appends
		// NumberFormatter.format(3).
		String language = CurrentLocale.get().getLanguage();
		if (language.equals("ar") || language.equals("iw")) {
			sheet.setRightToLeft(true);

			if (language.equals("ar")) {
				// keep the first four characters of the name and append the sheet number
				String sn = sheet.getName();
				sn = sn.substring(0, 4);
		    	String number = NumberFormatter.format(sheetIndex+1);
		    	sn += number;
				sheet.setName(sn);
			}
		}
		// Every new sheet takes the activity's default zoom.
		sheet.setZoom(this.activity.getDefaultZoom());

		return sheet.getName();

	}

	@Override
	public final boolean moveTab(int src, int dest) {
		CalcDocument doc = this.getDocument();

		try {
			// A returned index equal to src means no move happened, so no event fires. A
			// CircularRefException is only logged in debug builds, and the event still fires.
			if (doc.moveSheet(src, dest) == src) {
				return false;
			}
		} catch (CircularRefException e) {
			if (BuildFlags.isDebug()) {
				Log.w("Calcdroid", "found circular reference", e);
			}
		}
		// fire the event to all listeners
		CVMutableEvent evt = CVMutableEvent.obtain(doc, "sheetListModified", null,
				null);

		this.activity.notifyEvent(evt);
		// The event is recycled right after notifyEvent, so it must not be used afterwards.
		evt.recycle();

		return true;
	}

	@Override
	public final boolean renameTab(int sheetIndex, String newSheetName) {
		boolean renamed = false;
		// Make the given sheetIndex to the actual index and get sheet
		CalcDocument doc = this.getDocument();
		int totalCount = doc.getSheetCount();
		boolean isShowHiddentSheets = CalcPreferences
				.isShowHiddenSheets(this.activity);
		CalcSheet sheet = null;
		int index = -1;
		// Example: sheets A, hidden B, C with hidden sheets not shown and sheetIndex 1. i=0 sets
		// index to 0, i=1 keeps 0, and i=2 sets 1 and breaks, so C is renamed.
		for (int i = 0; i < totalCount; i++) {
			sheet = doc.getSheet(i);
			if (!sheet.isHidden() || isShowHiddentSheets) {
				index += 1;
			}
			if (index == sheetIndex) {
				break;
			}
		}

		// If the loop ends without reaching sheetIndex, nothing is renamed and false is returned.
		// A null name is stored as an empty string.
		if (index == sheetIndex && sheet != null) {
			if (newSheetName == null)
				newSheetName = "";
			sheet.setName(newSheetName);
			renamed = true;
		}

		return renamed;
	}

	@Override
	public final String selectTab(int sheetIndex) {
		CalcDocument doc = this.getDocument(); // Make a sheet active
		// The active index is set before the sheet is looked up. A null sheet yields a null name.
		doc.setActiveSheetIndex(sheetIndex);

		CalcSheet curSheet = doc.getSheet(sheetIndex);

		return curSheet == null ? null : curSheet.getName();
	}

	@Override
	public final boolean removeTab(int sheetIndex) {
		CalcDocument doc = this.getDocument();
		// The last remaining sheet is never removed. Undo edits for the currently active sheet are
		// dropped and the editor views are reset before deletion.
		if (doc.getSheetCount() > 1 && doc.getSheet(sheetIndex) != null) {
			CalcEditorActivity book = (CalcEditorActivity) this.activity;
			((com.tf.thinkdroid.calc.edit.undo.CalcUndoManager) book.getUndoManager()).removeEditsFor(doc.getActiveSheet());
			EditUtils.resetEditorViews(book);
			doc.deleteSheet(sheetIndex, CalcPreferences.isShowHiddenSheets(book));
			return true;
		}

		return false;
	}

	@Override
	public final boolean hideTab(int sheetIndex) {
		CalcDocument doc = this.getDocument();
		CalcSheet sheet = doc.getSheet(sheetIndex);
		// Hiding writes visibility 1 and showing writes 0. Each returns false when the sheet is
		// already in the requested state.
		if (sheet.isHidden()) {
			return false;
		}
		sheet.setVisibility((byte) 1);
		return true;
	}

	@Override
	public final boolean showTab(int sheetIndex) {
		CalcDocument doc = this.getDocument();
		CalcSheet sheet = doc.getSheet(sheetIndex);
		if (!sheet.isHidden()) {
			return false;
		}
		sheet.setVisibility((byte) 0);
		return true;
	}
}
