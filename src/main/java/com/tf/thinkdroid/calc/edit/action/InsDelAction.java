/*
 * Inserts rows, columns or cells into the sheet held in the inherited document field, chosen by
 * editMode: 0 inserts whole rows, 1 whole columns, 2 cells shifted down, and any other value cells
 * shifted right. canApply checks that the shift would not push merged ranges or used cells past
 * the sheet's last row or column. applyToRange performs the insert, moves outlines and shifts
 * references over the area from the insert point onward, and toTargetRange gives that same area.
 * Each insert is recorded in one InsDelUndoEdit, filled with shapes and hyperlinks before and
 * after, and added to the inherited undoEdits.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.OutlineGroup;
import com.tf.calc.doc.RowGroup;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdit;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

/**
 * This action handles insert & delete actions.
 */
public abstract class InsDelAction extends ShiftCellsAction
{
	/**
	 * constructors
	 */
	public InsDelAction(TFActivity a, int name)
	{
		super(a, name);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected final void applyToRange(final CellRange cr)
	{
        // The undo edit is created, and the shapes in the area and the hyperlinks are captured,
        // before the sheet changes; the matching redo captures follow after it.
        final InsDelUndoEdit edit = createUndoEdit(cr);
        final Workbook sheet = document.getWorkbook();
        // The listener is registered on the workbook only for the span of the insert, between
        // addRefListener here and removeRefListener after the edit is added to undoEdits.
        final com.tf.thinkdroid.calc.edit.undo.RefUpdateListener refListener = new com.tf.thinkdroid.calc.edit.undo.RefUpdateListener(sheet, undoEdits);
        sheet.addRefListener(refListener);
        
        List shapes = document.findShapesInArea(cr, editMode);
        edit.captureUndoShapes(shapes);
        edit.setUndoHyperlinkManager(document.getHyperlinks());

        final ConditionalRuleList crs = document.getConditionalRules();
		final CalcSheet _sheet = document;
		
        switch (editMode) {
		case 0:
			_sheet.insertRows(cr.getFirstRow(), cr.getRowCount());
            OutlineGroup group = _sheet.getRowOutline();
            if (group != null) {
                // Example: inserting rows 4 to 6 calls insertRows(4, 3), shifts the row outline
                // with 5 and 7, and shifts references by 3 over rows 4 to the last row across all
                // columns.
                group.shift(cr.getFirstRow()+1, cr.getLastRow()+1);
            }
            
            final int shift0 = cr.getRowCount();
			final CellRange refRange0 = new CellRange(cr.getFirstRow(), 0, _sheet.getMaxRow(), _sheet.getMaxColumn());
			shiftReferences(editMode, shift0, refRange0, crs, edit);
            break;
		
		case 1:
			_sheet.insertColumns(cr.getFirstCol(), cr.getColCount());
            group = _sheet.getColumnOutline();
            if (group != null) {
                group.shift(cr.getFirstCol()+1, cr.getLastCol()+1);
            }
            
            final int shift1 = cr.getColCount();
			final CellRange refRange1 = new CellRange(0, cr.getFirstCol(), _sheet.getMaxRow(), _sheet.getMaxColumn());
			shiftReferences(editMode, shift1, refRange1, crs, edit);
            break;
            
		case 2:
			// Cells shift down, so references move by the row count only within the inserted
			// columns, from the first inserted row to the last row; the book view layout is
			// refreshed only in this mode.
			_sheet.insertCells(cr, true);
            
            final int shift2 = cr.getRowCount();
			final CellRange refRange2 = new CellRange(cr.getFirstRow(), cr.getFirstCol(), _sheet.getMaxRow(), cr.getLastCol());
			shiftReferences(editMode, shift2, refRange2, crs, edit);
			
            getEditorActivity().getEditorBookView().refreshLayout();
            break;
            
		default:
			// Cells shift right: references move by the column count only within the inserted
			// rows, from the first inserted column to the last column.
			_sheet.insertCells(cr, false);
            
            final int shift3 = cr.getColCount();
			final CellRange refRange3 = new CellRange(cr.getFirstRow(), cr.getFirstCol(), cr.getLastRow(), _sheet.getMaxColumn());
			shiftReferences(editMode, shift3, refRange3, crs, edit);
            break;
		}

        undoEdits.addEdit(edit);
        sheet.removeRefListener(refListener);
        edit.captureRedoShapes(shapes);
        edit.setRedoHyperlinkManager(document.getHyperlinks());
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isRangeBased()
	{
        return false;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isCompatible(RowGroup rowGroup, CellRange cr1, CellRange cr2)
	{
        return true;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean canApply(CellRange2 range)
	{
        // Returns true when some range would push content past the sheet's last row or column, and
        // false when none would; ranges are checked from last to first, and the first overflow
        // ends the check.
        boolean cannot = true;
        switch (editMode) {
		case 0:
		case 2:
			for (int i=range.getRangeCount()-1; i>=0; i--) {
				final CellRange cr = range.getRange(i);
				final byte mode = editMode;
				final int maxRow = document.getMaxRow();
				boolean overflow = false;
				// merged ranges pushed past the last row
				if (mode == 0 || cr.isEntireRow(document)) {
					// Merged ranges are checked only when whole rows are inserted or the range
					// spans entire rows, and any merged range on the sheet counts, wherever it
					// sits.
					final CellRange[] merged = document.getMergedCells().toArray();
					for (int j = merged.length - 1; j >= 0; j--) {
						if (merged[j].getLastRow() + cr.getRowCount() > maxRow) {
							overflow = true;
							break;
						}
					}
				}
				if (!overflow) {
					// Example: with a maximum row of 100, a last used row of 98 and three rows to
					// insert, 98 + 3 = 101 exceeds 100 and true is returned. In mode 2 only the
					// last used row in the range's columns, from its first row, counts.
					overflow = mode == 0
							? document.getLastRow() + cr.getRowCount() > maxRow
							: document.getLastRowInColumns(cr.getFirstRow(), cr.getFirstCol(), cr.getLastCol()) + cr.getRowCount() > maxRow;
				}
				if (overflow) return cannot;
			}
            cannot = false;
			break;
			
		case 1:
		case 3:
			for (int i=range.getRangeCount()-1; i>=0; i--) {
				final CellRange cr = range.getRange(i);
				final byte mode = editMode;
				boolean overflow = false;
				// merged ranges pushed past the last column
				if (mode == 1 || cr.isEntireColumn(document)) {
					// Same check for columns; getLastColumnInRows limits mode 3 to the range's
					// rows.
					final CellRange[] merged = document.getMergedCells().toArray();
					for (int j = merged.length - 1; j >= 0; j--) {
						if (merged[j].getLastCol() + cr.getColCount() > document.getMaxColumn()) {
							overflow = true;
							break;
						}
					}
				}
				if (!overflow) {
					overflow = mode == 1
							? document.getLastColumn() + cr.getColCount() > document.getMaxColumn()
							: document.getLastColumnInRows(cr.getFirstRow(), cr.getLastRow()) + cr.getColCount() > document.getMaxColumn();
				}
				if (overflow) return cannot;
			}
            cannot = false;
			break;

		// Any other mode passes unchecked.
		default:
			cannot = false;
			break;
		}
        return cannot;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected final CellRange toTargetRange(CellRange range) { 
        // Each mode's area matches the reference range applyToRange shifts for that mode.
        CellRange refRange = null;
       	switch (editMode) {
       	case 0:
       		refRange = new CellRange(range.getFirstRow(), 0, document.getMaxRow(), document.getMaxColumn());
       		break;
       	case 1:
       		refRange = new CellRange(0, range.getFirstCol(), document.getMaxRow(), document.getMaxColumn());
       		break;
       	case 2:
       		refRange = new CellRange(range.getFirstRow(), range.getFirstCol(), document.getMaxRow(), range.getLastCol());
       		break;
       	default:
       		refRange = new CellRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), document.getMaxColumn());
       		break;
       	}        
       	return refRange;
	}
	
	@Override
	protected final boolean isCheckRequired() {
		return true;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean isSelectionEmpty() {
		// True only for the whole-row and whole-column modes.
		return (editMode==0 
		|| editMode==1);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
    protected final boolean prepareEdit() {
    	// True for the two modes that move content down, 0 and 2.
    	return editMode==0
    		|| editMode==2;
    }
}
