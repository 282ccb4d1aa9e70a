package com.tf.thinkdroid.calc.edit.util;

import android.graphics.Rect;

import com.tf.drawing.AutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.util.DrawingUtils2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.RectUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;

import java.util.Iterator;

/**
 * A utility class for editor works.
 */
public final class EditUtils {

    /**
     * Gets the rectangle of the active cell of the selection.
     * 
     * @param calculator    <code>ShapeRectCalculator</code> with data of sheet metrics.
     * @param tab    the sheet index
     * @return    a <code>Rect</code> object that contains coordinates of the cell.
     */
    public static Rect getCellBounds(ShapeRectCalculator calculator, int tab) {
        
        Rect cellBounds = new Rect();
        CalcSheet sheet = calculator.sheet;
        CellRange cellRange = sheet.getSelection().getActiveRange();
        // Only the top-left cell of the active range is measured, even when the range spans
        // several cells.
        int row = cellRange.getFirstRow();
        int column = cellRange.getFirstCol();
        
        cellBounds.left = calculator.getColumnX(column);
        cellBounds.top = calculator.getRowY(row);
        
        int headerWidth = calculator.bookView.getRowHeaderWidth();

        // RTL sheet
        if (sheet.isRightToLeft()) {
            // In a right-to-left sheet the x position is mirrored across the view. For example,
            // view width 800, column x 100, header 40 and cell width 60 give left = 800 - (100 +
            // 100) = 600.
            int cellWidth = calculator.getColumnWidth(column, false);
            int mirrorWidth = headerWidth + cellWidth;
            cellBounds.left = calculator.bookView.getWidth() - (cellBounds.left + mirrorWidth);
        }

        // Right and bottom are derived after mirroring, so the width and height stay positive.
        cellBounds.right = cellBounds.left + calculator.getColumnWidth(column, false);
        cellBounds.bottom = cellBounds.top + calculator.getRowHeight(row, false);

        calculator.toViewRect(cellRange, new Rect());

        return cellBounds;
    }

    /**
     * Flips horizontally.
     * 
     * @param shape    the target <code>IShape</code>
     */
    public static void flipHorizontal(IShape shape) {

        if (null != shape) {
            
            if (shape instanceof GroupShape) {
                // A group is not flipped itself; each child is flipped on its own, recursively.
                GroupShape groupShape = (GroupShape) shape;
                for (int j = 0; j < groupShape.getChildCount(); j++) {
                    flipHorizontal(groupShape.getChild(j));
                }
            } else if (!(shape instanceof CVHostControlShape)
                    && !DrawingUtils2.isNonFlippableType(shape.getShapeType())) {

                // Host controls, non-flippable shape types and word art keep their current flip
                // state.
                boolean isWordArt = false;

                if (shape instanceof AutoShape) {
                    AutoShape autoShape = (AutoShape) shape;
                    isWordArt = false; // the build's AutoShape holds no word art object
                }

                if (!isWordArt) {
                    // This toggles the flag, so calling the method twice restores the original
                    // state.
                    shape.setFlipH(!shape.isFlipH());
                }
            }
        }
    }

    /**
     * Resets states of {@link CalcEditorActivity}.
     * 
     * @param editor    the {@link CalcEditorActivity} to reset
     */
    public static void resetEditorViews(CalcEditorActivity editor) {
        // -- reset the views registered under tags 8 and 9
        editor.getViewRegistry().findByTag(8).reset();
        editor.getViewRegistry().findByTag(9).reset();
    }

    /**
     * Updates the bounds of the cell objects within the given cell ranges.
     * 
     * @param bookView    the <code>BookView</code> object to update
     * @param sheet    the current <code>CalcSheet</code>
     * @param cellRanges    the cell ranges affected
     */
    public static void updateShapeBounds(BookView bookView, CalcSheet sheet, CellRange[] cellRanges) {
        
        // The build keeps a sheet's comments as texts by cell, with no shapes of their own: the
        // viewer draws their marks where the cells are, so nothing here has bounds to move.
    }

    /**
     * Whether the sheet's selection may be filled by dragging its handle: one range, not the whole
     * sheet, and not locked cells of a protected sheet.
     */
    public static boolean canAutoFill(CalcSheet sheet) {
        if (sheet == null) {
            return false;
        }
        CellRange2 sel = sheet.getSelection();
        if (sel == null || sel.getRangeCount() != 1) {
            return false;
        }
        CellRange range = sel.getActiveRange();
        if (range.isEntireSheet((SsBookContext) sheet)) {
            return false;
        }
        return !sheet.isProtected() || !sheet.isLocked(new CellRange[] {range});
    }

    /**
     * Checks a selection is editable or not.
     * 
     * @param sheet    the <code>CalcSheet</code> to check selection
     * @return    <code>true</code> if editable, <code>false</code> otherwise.
     */
    public static boolean isEditableSelection(CalcSheet sheet) {

        boolean isEditable = false;
        if (sheet != null) {
            
            CellRange2 sel = sheet.getSelection();
            
            if (sel != null && sel.getRangeCount() == 1) {
                CellRange first = sel.getActiveRange();

                // This accepts only a single range with more than one cell. Single cells and
                // entire-row or entire-column selections stay non-editable.
                if ((first.getRowCount() != 1 || first.getColCount() != 1)
                        && !first.isEntireRow((SsBookContext) sheet)
                        && !first.isEntireColumn((SsBookContext) sheet)) {
                    // The locked and hidden flags are read from the top-left cell only.
                    SsCellValue cellValue = sheet.getCell(first.getFirstRow(), first.getFirstCol());
                    
                    if (!sheet.getCellFormat(first.getFirstRow(), first.getFirstCol()).isLocked() && !sheet.getCellFormat(first.getFirstRow(), first.getFirstCol()).isHidden()) {
                        // A wrap-text merged area that exactly matches the selection is rejected,
                        // even though its cell is unlocked and visible.
                        if (sheet.getMergedCells() != null && sheet.getMergedCells().size() > 0
                                && sheet.getBook().getCellFormat(cellValue.getFormatIndex()).isWrapText()) {
                            CellRange merged = sheet.getMergedCells().getMergedRange(new CellRange(first.getFirstRow(), first.getFirstCol(), first.getFirstRow(), first.getFirstCol()));
                            if (merged != null && merged.equals(first)) {
                                isEditable = false;
                                return isEditable;
                            }
                        }
                        isEditable = true;
                    }
                }
            }
        }
        return isEditable;
    }
}
