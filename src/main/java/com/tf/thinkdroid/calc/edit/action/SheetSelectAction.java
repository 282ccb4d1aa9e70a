/*
 * Inserts a new sheet into the book. If the action's selected extra is an Integer, the sheet goes
 * in at that index. Otherwise one is added at the end and made active. Then the save callback
 * runs, listeners learn the sheet list changed, and a toast shows the new sheet's name.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcSheetAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This class represents an Action of inserting a sheet into the sheet list.
 */

public final class SheetSelectAction extends CalcSheetAction {
	public SheetSelectAction(TFActivity activity, int id, int baseId) {
		// The id and baseId arguments are not used; the registration and label ids are fixed.
		super(activity, R.id.calc_edit_insert_sheet, R.string.calc_edit_insert_label);
	}

	@Override
	protected void doIt(ActionContext actionEvent) {
		CalcEditorActivity activity = getEditorActivity();
		EditorBookView bookView = activity.getEditorBookView();
		CalcDocument book = bookView.getBook();

		Object obj = getExtraSelected(actionEvent);
		String name = null;
		if (obj instanceof Integer) {
			int selectedIdx = ((Integer) obj).intValue();
			book.insertSheetAt(selectedIdx);
			// The name is read back from the index just filled, which is where the new sheet sits.
			name = book.getSheet(selectedIdx).getName();
			// keep the book's current sheet index in line with the view
			int index = bookView.getActiveSheet().getIndex();
			// The book's active index is set again from the sheet the view shows, in case the
			// insertion moved that sheet to another position.
			if (index != book.getActiveSheetIndex()) {
				book.setActiveSheetIndex(index);
			}
		} else {
			book.addNewSheet();
			// The new sheet is last, at index getSheetCount() - 1, and becomes the active sheet.
			book.changeActiveSheet(book.getActiveSheet(), book.getSheetCount() - 1);

			name = book.getActiveSheet().getName();
		}

		runSaveCallback(actionEvent);

		firePropertyChange(book, "sheetListModified", null, null);
		activity.showToast(activity.getString(R.string.calc_edit_sheet_inserted_toast, name));
	}
}
