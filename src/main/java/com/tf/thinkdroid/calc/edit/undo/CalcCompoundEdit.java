/*
 * Compound undo step whose sheet scope is the union of its parts; CalcUndoManager clears the paste
 * buffer whenever one of these is undone or redone.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class CalcCompoundEdit extends CompoundEdit implements
		SheetScopedEdit {

	public static boolean canMerge() {
		return false;
	}

	// True if any contained edit belongs to the given sheet.
	@Override
	public boolean affectsSheet(CalcSheet sheet) {
		for(UndoableEdit e : edits) {
			// SheetEdit2 is tested first, so an edit that is both kinds is matched by getSheet()
			// alone.
			if((e instanceof SheetEdit2)) {
				if(((SheetEdit2) e).getSheet() == sheet) {
					return true;
				}
			} else if((e instanceof SheetScopedEdit)) {
				if(((SheetScopedEdit) e).affectsSheet(sheet)) {
					return true;
				}
			}
		}
		return false;
	}
}
