package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Records an auto-fill that cleared cells. It keeps a clone of the cleared range so that undo() can
 * paste the cells back.
 */
public class AutoFillClearUndoEdit extends AbstractUndoableEdit
	implements SheetScopedEdit
{
	private CalcEditorActivity activity;
	private BookView bookView;
	private CalcSheet sheet;
	private CellRange2 redoSelection;
	private CellRange2 undoSelection;
	private String title;
	
	public AutoFillClearUndoEdit(CalcEditorActivity activity, String title,
			BookView bookView, CalcSheet sheet,
			CellRange2 redoSelection, CellRange2 undoSelection,
			CellRange clearedRange) {
		this.activity = activity;
		this.title = title;
		this.bookView = bookView;
		this.sheet = sheet;
		this.redoSelection = redoSelection;
		this.undoSelection = undoSelection;
		
		// The clone is taken here, so this edit must be built before the range is cleared. A later
		// clone would capture the emptied cells.
		clonedSrcRange = new ClonedRange(sheet, clearedRange);
	}

	protected ClonedRange clonedSrcRange;

	@Override
	public final void undo() {
		super.undo();
		pasteAllCell();
		// After the original cells are restored, the cells the fill wrote (undoSelection) are
		// cleared.
		sheet.clearValues(undoSelection);
		
		activity.getBookView().invalidate();
	}
	
	@Override
	public final void redo() {
		super.redo();
		
		// Only values are cleared in the cloned range, then the filled area is cleared. Only redo()
		// fires a "cellContent" event.
		sheet.clearValues(new CellRange2(
				clonedSrcRange.getRange()));
		sheet.clearValues(redoSelection);
		CVMutableEvent event = CVMutableEvent.create(sheet, "cellContent", null, redoSelection);
		activity.propertyChange(event);
		activity.getBookView().invalidate();
	}
	
	// Puts the cloned source cells back into their original range.
	private void pasteAllCell() {
		clonedSrcRange.apply(sheet);
	}

	@Override
	public final boolean affectsSheet(CalcSheet sheet) {
		return sheet == this.sheet;
	}
}
