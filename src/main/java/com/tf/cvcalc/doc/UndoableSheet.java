package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Workbook;

/**
 * A sheet that tells the undo binders bound to it what a move of its cells changed (the formulas
 * it rewrote), so that an editor command can undo it.
 */
public interface UndoableSheet {

	void addUndoBinder(Workbook.RefListener binder);

	void removeUndoBinder(Workbook.RefListener binder);
}
