/*
 * Compound undo record for an edit over a cell selection. capturePreState adds child edits for row
 * heights and column widths. It also adds, per selected range, a format edit matched to that
 * range's scope, and each child captures its pre state. capturePostState then forwards to every
 * child that captures state. Undo and redo notify the book, run the children through the base
 * class, set the selection back, recalculate the book and redraw the book view.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * A class for kind of revert undo C  
 */
public class GeneralCEdit extends SheetCompoundUndoEdit implements StateCapturable {
    /** True if the merge action is in this edit. */
    private boolean m_isUsedMergeAction;

    private boolean restoreSelection;
    
    /**
     * Creates the edit.
     * 
     * @param title the title
     * @param sheet the sheet
     * @param selection the cell range
     */
    public GeneralCEdit(CalcEditorActivity activity, String title, CalcSheet sheet, CellRange2 selection) {
        this(activity, title, sheet, selection, false, true);
    }
    
    public GeneralCEdit(CalcEditorActivity activity, String title, CalcSheet sheet, CellRange2 selection, boolean isUsedMergeAction, boolean restoreSelection) {
        super(title, activity, sheet, selection);
        
        this.m_isUsedMergeAction = isUsedMergeAction;
        
        this.restoreSelection = true;
    }
    
    private void notifySelectionChanged() {
        CalcSheet sheet = this.sheet;
        sheet.getBook().contentChanged();
    }
    
    private void restoreSelectionState() {
        CalcSheet sheet = this.sheet;
        CellRange2 selection = this.selection.copy();
        
        // now set the selection
        if (restoreSelection) {
            sheet.setSelection(selection);                      
        }
        
        // update the active cell and invalidate the ranges in the graph
        selection.setActiveCell(selection.getActiveRow(), selection.getActiveColumn());
        // The book's contentChanged is called once per range in the selection.
        for(int i=0;i<selection.getRangeCount();i++) {
            sheet.getBook().contentChanged();
        }              
    }
    
    private void recalculateAndRefresh() {
        // A circular reference found while recalculating is logged and not rethrown, so the view
        // is still invalidated.
        try { 
            CalcSheet sheet = this.sheet;
            sheet.getBook().recalculate();
        } catch (CircularRefException ex) {
            TFLog.logInfo(TFLog.Category.CALC, ex.getMessage(), ex);
        }
        
        activity.getEditorBookView().invalidate();
    }
    
    /**
     * Undo
     */
    @Override
    public final void undo() {
        // The book is notified once before the children run, and again once per range after the
        // selection is reset.
        notifySelectionChanged();        
        super.undo();
        
        restoreSelectionState();
        recalculateAndRefresh();
    }
       
    @Override
    public final void redo() {
        notifySelectionChanged();
        
        super.redo();
                
        restoreSelectionState();
        recalculateAndRefresh();
    }

    @Override
    public final void capturePostState() {
        // Children that do not capture state are skipped. This must follow capturePreState, which
        // creates the children.
        for (int i = 0; i < edits.size(); ++i) { 
            Object o = edits.elementAt(i);
            if (o instanceof StateCapturable) { 
                ((StateCapturable)o).capturePostState(); 
            }
        }
    }

    public final void capturePreState() {
        CalcEditorActivity a = this.activity;
        CalcSheet model = this.sheet;
        CellRange2 r = this.selection; 
        // The row height and column width children are added before any format child, so they come
        // first in the compound.
        RowHeightResizeEdit rowEdit = new RowHeightResizeEdit(a, model, r, r.getActiveRow(), r.getActiveColumn());
        rowEdit.capturePreState();
        addEdit(rowEdit);
        ColWidthResizeEdit colwef = new ColWidthResizeEdit(a, model, r, r.getActiveRow(), r.getActiveColumn());
        colwef.capturePreState();
        addEdit(colwef);
        for(int i = 0; i < r.getRangeCount(); i++) {
            CellRange cellrange = r.getRangeAt(i);
                // A range touching a merged area is grown first, so that the child edit captures
                // whole merged blocks.
                if (!model.getMergedCells().findIntersecting(cellrange).isEmpty())
                    expandToMergedCells(cellrange, model);
            // Scopes are tested widest first: whole sheet, then whole rows, then whole columns,
            // and anything else gets a RangeEdit.
            if(cellrange.isEntireSheet((SsBookContext) model)) {
                SheetEdit edit = new SheetEdit(model, cellrange);
                edit.capturePreState();
                addEdit(edit);
            } else if(cellrange.isEntireRow((SsBookContext) model)) {
                RowsEdit rowFormat = new RowsEdit(model, cellrange);
                rowFormat.capturePreState();
                addEdit(rowFormat);
            } else if(cellrange.isEntireColumn((SsBookContext) model)) {
                ColsEdit colFormat = new ColsEdit(model, cellrange);
                colFormat.capturePreState();
                addEdit(colFormat);
            } else {
                RangeEdit rangeFormat = new RangeEdit(model, cellrange);
                rangeFormat.capturePreState();
                addEdit(rangeFormat);
            }
        }
    }

    /** Grows the range until no merged range of the sheet lies partly outside it. */
    private static void expandToMergedCells(CellRange range, CalcSheet sheet) {
        // Each pass widens the range to enclose every merged range it intersects. A widened range
        // may reach new merges, so passes repeat until one changes nothing. Range B2:C3 with merge
        // C3:D5 grows to B2:D5 in the first pass, and the second pass stops if no further merge
        // touches it.
        boolean grown = true;
        while (grown) {
            grown = false;
            for (CellRange m : sheet.getMergedCells().findIntersecting(range)) {
                int r1 = Math.min(range.getFirstRow(), m.getFirstRow());
                int c1 = Math.min(range.getFirstCol(), m.getFirstCol());
                int r2 = Math.max(range.getLastRow(), m.getLastRow());
                int c2 = Math.max(range.getLastCol(), m.getLastCol());
                if (r1 != range.getFirstRow() || c1 != range.getFirstCol() || r2 != range.getLastRow() || c2 != range.getLastCol()) {
                    range.set(r1, c1, r2, c2);
                    grown = true;
                }
            }
        }
    }
}
