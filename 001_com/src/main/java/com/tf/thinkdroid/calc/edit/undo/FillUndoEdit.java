package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.HyperlinkManager;
import com.tf.cvcalc.doc.edit.EditUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.CellRangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditCommand;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardParams;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * All fill reverting undo is define here.
 */
public class FillUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit {
	private CalcEditorActivity activity;
    private CalcSheet sheet;
    private String title;
    
    protected ClonedRange[] clonedSrcRange;
    private ClonedRange[] clonedTargetRange;
    private CellRange2 srcSelection;
    private CellRange2 targetSelection;
    private boolean isTargetSelect;
    private HyperlinkManager undoHlinkMgr;
    private HyperlinkManager redoHlinkMgr;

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
        // Always true whatever is passed, so redo always selects the target range.
        this.isTargetSelect = true;
        
        this.clonedSrcRange = new com.tf.calc.doc.edit.SheetRangeClone[targetSelection.getRangeCount()];
        CalcSheet sheetModel = sheet;
        
        // The area to restore is the target range minus its overlap with the primary source range.
        // With the same rows, source A1:A3 and target A1:D3 leave B1:D3. With the same first row,
        // source A1:A3 and target A1:A10 leave A4:A10.
        for(int i=0; i < srcSelection.getRangeCount() ; i++) {
        	CellRange fillRange = new CellRange();
        	CellRange sourceRange = srcSelection.getPrimaryRange();
        	CellRange oper = targetSelection.getRange(i);
        	fillRange.setIntersection(sourceRange, oper);
        	if(fillRange.getFirstRow() == oper.getFirstRow() && fillRange.getLastRow() == oper.getLastRow()) {
				if (fillRange.getFirstCol() == oper.getFirstCol()){
					fillRange.setCols(fillRange.getLastCol()+ 1, oper.getLastCol());
				} else {
					fillRange.setCols(oper.getFirstCol(), fillRange.getFirstCol() - 1);
				}
			} else if(fillRange.getFirstRow() == oper.getFirstRow()){
				fillRange.setRows(fillRange.getLastRow() + 1, oper.getLastRow());
			} else {
				fillRange.setRows(oper.getFirstRow(), fillRange.getFirstRow() - 1);
			}
        	clonedSrcRange[i] = new com.tf.calc.doc.edit.SheetRangeClone(sheetModel, fillRange);
        }
    }
    
    @Override
    public final void undo() {
        super.undo();
        
        // On the first undo the filled cells are cloned before being overwritten, which gives redo
        // its contents. Later undos reuse that clone.
        if (clonedTargetRange == null) {
            clonedTargetRange = new com.tf.calc.doc.edit.SheetRangeClone[clonedSrcRange.length];
        
            for (int i = 0; i < clonedTargetRange.length; ++i)
                clonedTargetRange[i] = new com.tf.calc.doc.edit.SheetRangeClone(sheet, clonedSrcRange[i].getRange());
         }
        
        
        for(int i = 0; i < clonedSrcRange.length; i++) {
            executeFill(sheet, clonedSrcRange[i]);
        }
        
        // Undo always returns to the source selection.
        sheet.setSelection(srcSelection.copy());
        
        if(activity.getBookViewCopy().isAutoFillMode()) {
        	activity.cancelAutoFill();
        }
        
        // The hyperlink manager is replaced only when one was set. It is copied both when stored
        // and when applied, so the sheet never holds the stored instance.
        if (undoHlinkMgr != null) {
            sheet.hyperlinkManager = undoHlinkMgr.copy();
        }
    }
    
    public final void setUndoHlinkMgr(HyperlinkManager undoHlinkMgr) {
        this.undoHlinkMgr = undoHlinkMgr.copy();
    }
    
    @Override
    public final boolean appliesTo(CVSheet calcSheetModel) {
        return calcSheetModel == sheet;
    }

    @Override
    public final void redo() {
        super.redo();

        // Requires an earlier undo, since clonedTargetRange is only built there.
        for(int i=0; i < clonedTargetRange.length; i++) {
            executeFill(sheet, clonedTargetRange[i]);
        }
        
        EditorBookView view = activity.getBookViewCopy();
        if(isTargetSelect) {
        	// redo selection
        	sheet.setSelection(targetSelection.copy());
            if(view.isAutoFillMode()) {
            	activity.cancelAutoFill();
            }
        } else {
        	sheet.setSelection(srcSelection.copy());
            if(view.isAutoFillMode()) {
            	activity.cancelAutoFill();
            }
        }
        
        if (redoHlinkMgr != null) {
            sheet.hyperlinkManager = redoHlinkMgr.copy();
        }
    }
    
    public final void setRedoHlinkMgr(HyperlinkManager redoHlinkMgr) {
        this.redoHlinkMgr = redoHlinkMgr.copy();
    }
    
    /**
     * Replays a cloned range as a fill paste through CalcEditCommand. The clipboard and the params
     * each get their own copy of the range.
     */
    private void executeFill(CVSheet sheet, ClonedRange srcRng) {
        CellRange[] ranges = new CellRange[1];
        ranges[0] = srcRng.getRange().copy();
        
        int fillType = EditUtil.getRangeType(sheet, ranges);
        
        ClipboardData2 clipboard = new ClipboardData2(0, fillType);
        clipboard.put(2130706435, CellRangeUtil.copy(ranges));
        clipboard.put(2130706433, sheet.getName());
        clipboard.put(2130706434, sheet);
        clipboard.clonedRange = srcRng;

        ClipboardParams params = new ClipboardParams();
        params.put("sheet", sheet);  
        params.put("ranges", CellRangeUtil.copy(ranges));
        params.put("fill", Boolean.TRUE);

        CalcEditCommand command = new CalcEditCommand(activity, clipboard);
        command.execute(params);
    }
}
