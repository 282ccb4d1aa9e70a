/*
 * Undoes and redoes a fill by snapshotting cell ranges. At construction it clones, for each target
 * range, the part lying beyond the source. On first undo it clones those same cells again, then
 * puts the construction-time copies back. Redo reapplies that second snapshot, so it needs an
 * earlier undo. Both directions reset the selection, turn off auto fill mode, and replace the
 * sheet's hyperlinks when a list was set for that direction.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * All fill reverting undo is define here.
 */
public class FillUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit {
	private CalcEditorActivity activity;
    private CalcSheet sheet;
    private String title;
    
    /**
     * One clone per target range, taken from the sheet when the edit is built; undo applies these.
     */
    protected ClonedRange[] clonedSrcRange;
    /**
     * Null until the first undo fills it from the sheet's current cells; redo applies it.
     */
    private ClonedRange[] clonedTargetRange;
    private CellRange2 srcSelection;
    private CellRange2 targetSelection;
    private boolean isTargetSelect;
    private List<Hyperlink> undoHlinkMgr;
    private List<Hyperlink> redoHlinkMgr;

    /*
     * Redo always selects the target range.
     * 
     * @param title the title
     */
    public FillUndoEdit(CalcEditorActivity activity, String title, CalcSheet sheet, CellRange2 srcSelection, CellRange2 targetSelection, boolean isTargetSelect) {
        this.activity = activity;
        
        this.title = title;
        
        this.sheet = sheet;
       
        this.srcSelection = srcSelection;
        this.targetSelection = targetSelection;
        this.isTargetSelect = true;
        
        this.clonedSrcRange = new com.tf.calc.doc.edit.ClonedRange[targetSelection.getRangeCount()];
        CalcSheet sheetModel = sheet;
        
        for(int i=0; i < targetSelection.getRangeCount() ; i++) {
        	CellRange fillRange = new CellRange();
        	CellRange sourceRange = srcSelection.getActiveRange();
        	CellRange oper = targetSelection.getRangeAt(i);
        	// Each target range is cut down to its part outside the source's active range. If the
        	// overlap spans all of the target's rows, the cut is by columns; otherwise it is by
        	// rows, keeping the side of the target the overlap does not touch.
        	fillRange.setIntersection(sourceRange, oper);
        	if(fillRange.getFirstRow() == oper.getFirstRow() && fillRange.getLastRow() == oper.getLastRow()) {
				if (fillRange.getFirstCol() == oper.getFirstCol()){
					// Source A1:B3 in target A1:E3 shares the first column, so columns C..E
					// remain; a source D1:E3 would leave A..C instead.
					fillRange.setColumns(fillRange.getLastCol()+ 1, oper.getLastCol());
				} else {
					fillRange.setColumns(oper.getFirstCol(), fillRange.getFirstCol() - 1);
				}
			} else if(fillRange.getFirstRow() == oper.getFirstRow()){
				// Source A1:A3 in target A1:A10 shares the first row, so rows 4..10 (indices 3..9)
				// remain.
				fillRange.setRows(fillRange.getLastRow() + 1, oper.getLastRow());
			} else {
				fillRange.setRows(oper.getFirstRow(), fillRange.getFirstRow() - 1);
			}
        	clonedSrcRange[i] = new com.tf.calc.doc.edit.ClonedRange(sheetModel, fillRange);
        }
    }
    
    @Override
    public final void undo() {
        super.undo();
        
        // The current cells are cloned only on the first undo, so later undos keep the first
        // snapshot.
        if (clonedTargetRange == null) {
            clonedTargetRange = new com.tf.calc.doc.edit.ClonedRange[clonedSrcRange.length];
        
            for (int i = 0; i < clonedTargetRange.length; ++i)
                clonedTargetRange[i] = new com.tf.calc.doc.edit.ClonedRange(sheet, clonedSrcRange[i].getRange());
         }
        
        
        for(int i = 0; i < clonedSrcRange.length; i++) {
            executeFill(sheet, clonedSrcRange[i]);
        }
        
        sheet.setSelection(srcSelection.copy());
        
        if(activity.getEditorBookView().isAutoFillMode()) {
        	activity.getEditorBookView().setAutoFillMode(false);
        }
        
        // The hyperlinks are replaced only when they were set. They are copied when stored and put
        // into the sheet's own list when applied, so the sheet never holds the stored list.
        if (undoHlinkMgr != null) {
            sheet.getHyperlinks().clear();
            sheet.getHyperlinks().addAll(undoHlinkMgr);
        }
    }
    
    public final void setUndoHlinkMgr(List<Hyperlink> undoHlinkMgr) {
        // The list is copied, so later changes to the caller's list do not reach this edit; a null
        // list throws NullPointerException.
        this.undoHlinkMgr = new ArrayList<Hyperlink>(undoHlinkMgr);
    }
    
    @Override
    public final boolean affectsSheet(CalcSheet calcSheetModel) {
        return calcSheetModel == sheet;
    }

    @Override
    public final void redo() {
        super.redo();

        for(int i=0; i < clonedTargetRange.length; i++) {
            executeFill(sheet, clonedTargetRange[i]);
        }
        
        EditorBookView view = activity.getEditorBookView();
        if(isTargetSelect) {
        	// redo selection
        	sheet.setSelection(targetSelection.copy());
            if(view.isAutoFillMode()) {
            	view.setAutoFillMode(false);
            }
        } else {
        	sheet.setSelection(srcSelection.copy());
            if(view.isAutoFillMode()) {
            	view.setAutoFillMode(false);
            }
        }
        
        if (redoHlinkMgr != null) {
            sheet.getHyperlinks().clear();
            sheet.getHyperlinks().addAll(redoHlinkMgr);
        }
    }
    
    public final void setRedoHlinkMgr(List<Hyperlink> redoHlinkMgr) {
        this.redoHlinkMgr = new ArrayList<Hyperlink>(redoHlinkMgr);
    }
    
    /**
     * Puts a cloned range back on the sheet (its cells, formats and merged ranges).
     */
    private void executeFill(CalcSheet sheet, ClonedRange srcRng) {
        srcRng.apply(sheet);
    }
}
