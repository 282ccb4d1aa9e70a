/*
 * Undo history for the spreadsheet editor, capped at 30 edits. Before undoing or redoing, it looks
 * at the edit about to run and clears CopyPasteBuffer.current when that edit is a
 * CalcCompoundEdit. removeEditsFor() drops every edit tied to one sheet.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class CalcUndoManager extends UndoManager implements
		UndoSupport {

	public CalcUndoManager() {
		setLimit(30);
	}

	@Override
	public final void undo() {
		clearCompoundEdit(editToBeUndone());
		editToBeUndone();
		super.undo();
	}

	// Resets the stored paste result when a compound edit is undone or redone.
	private static void clearCompoundEdit(UndoableEdit e) {
		// Undoing or redoing any compound edit clears the clipboard (CopyPasteBuffer.current).
		if(e instanceof CalcCompoundEdit) {
			CalcCompoundEdit.canMerge();
			CopyPasteBuffer.current = null;
		}
	}

	@Override
	public final void redo() {
		clearCompoundEdit(editToBeRedone());
		editToBeRedone();
		super.redo();
	}

	@Override
	public final synchronized void discardAllEdits() {
		super.discardAllEdits();
	}

	@Override
	public final void undoableEditHappened(UndoableEditEvent e) {
		super.undoableEditHappened(e);
	}

	@Override
	public final void removeEditsFor(Object sheet) {
		// Walking from the end keeps the lower indices valid while trimEdits removes entries one
		// at a time.
		for(int i = edits.size() - 1; i >= 0; --i) {
			UndoableEdit e = edits.get(i);
			if(e instanceof SheetEdit2) {
				if(((SheetEdit2) e).getSheet() == sheet) {
					trimEdits(i, i);
				}
			} else if(e instanceof SheetScopedEdit) {
				// This cast means the argument must be a CalcSheet whenever a SheetScopedEdit is
				// in the history.
				if(((SheetScopedEdit) e).affectsSheet((CalcSheet) sheet)) {
					trimEdits(i, i);
				}
			}
		}
	}
}
