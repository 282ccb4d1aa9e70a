package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.edit.ClonedRangeImpl;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.edit.EditUtils;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ClipboardAction;
import com.tf.thinkdroid.calc.edit.ccp.ParameterSet;
import com.tf.thinkdroid.calc.edit.ccp.TransferData;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Records an auto-fill that cleared cells. It keeps a clone of the cleared range so that a() can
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
		clonedSrcRange = new ClonedRangeImpl(sheet, clearedRange);
	}

	protected ClonedRange clonedSrcRange;

	@Override
	public final void undo() {
		super.undo();
		// Drops the sheet's range-cache entry for the cleared range before its cells are pasted
		// back.
		sheet.getRangeCache().remove(clonedSrcRange.getRange());
		
		pasteAllCell();
		// After the original cells are restored, the cells the fill wrote (undoSelection) are
		// cleared.
		sheet.clearAreaCells(undoSelection.getRanges());
		
		if(activity.getBookView().needsRefresh()) {
			activity.refreshViews();
		}
	}
	
	@Override
	public final void redo() {
		super.redo();
		
		// Only values are cleared in the cloned range, then the filled area is cleared. Only b()
		// fires a "cellContent" event.
		sheet.clearValues(new CellRange2(TextUtil.getSheetName(sheet), 
				clonedSrcRange.getRange()));
		sheet.clearAreaCells(redoSelection.getRanges());
		CVMutableEvent event = CVMutableEvent.create(sheet, "cellContent", null, redoSelection);
		activity.propertyChange(event);
		if(activity.getBookView().needsRefresh()) {
			activity.refreshViews();
		}
	}
	
	// Pastes the cloned source cells back into their original range.
	private void pasteAllCell() {
		
		ParameterSet params = new ParameterSet(false);
		params.put("bookView", bookView);
		params.put("sheet", sheet);
		
		CellRange[] ranges = {clonedSrcRange.getRange().copy()};
		int affected = EditUtils.getAffectedCount(sheet, ranges);
		TransferData data = new TransferData(0, affected);
		data.put(2130706435, RangeUtil.toRangeString(ranges));
		data.put(2130706433, sheet.getDocument());
		data.put(2130706434, sheet);
		// The paste runs through ClipboardAction with the clone as its source, so the cells land
		// back on the range they came from.
		data.source = clonedSrcRange;

		ParameterSet sheetParams = new ParameterSet();
		sheetParams.put("sheet", sheet);
		final String MERGE_RANGES = "ranges";
		sheetParams.put(MERGE_RANGES, RangeUtil.toRangeString(ranges));

		ClipboardAction pa = new ClipboardAction(activity, data);
		pa.execute(sheetParams);
	}

	@Override
	public final boolean affectsSheet(CVSheet sheet) {
		return sheet == this.sheet;
	}
}
