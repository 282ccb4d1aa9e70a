/*
 * Static helpers that apply edits to the active sheet of a CalcEditorActivity's document and then
 * tell the activity about them. Format and option edits build a FormatApplier, apply it to each
 * range of the sheet selection, sometimes autofit columns, and end with firePropertyChange sending
 * a cellData event. pasteCells, autoFill and the shape text edits also record undo edits, with the
 * editor book view or with the drawing undo manager. Every shape text edit goes through
 * applyShapeTextValue, which rewrites each shape's formatting runs with fonts changed by
 * applyFormatProperty. Autofill either extends the source through AutoFill or, when the selection
 * shrank inside the source, clears the cells that were left out.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.res.Resources;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.calc.doc.exception.ArrayRangeIntersectedException;
import com.tf.calc.doc.exception.PasteAreaIncludingPartialMergeCellException;
import com.tf.calc.doc.util.Messages;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.CalcCellCursor;
import com.tf.cvcalc.doc.util.FormatApplier;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CellRangeSet;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.FormattingRun;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.undo.AutoFillClearUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.FillUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.MergeUndoEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.ColumnAutofitter;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionEventUtils;


/**
 * 셀 편집에 관련된 여러가지 기능을 제공하는 Helper 클래스
 * 
 */
public final class CellEditHelper {
    
    public static byte flagA;   
    public static byte flagB;
    
    /**
     * CalcCellCursor를 만들어준다.
     * 
     * @param calcDoc
     * @return CalcCellCursor
     */
    public static CalcCellCursor createUtil(CalcDocument calcDoc) {
        CalcCellCursor util = new CalcCellCursor(calcDoc);
        util.reset();
        return util;
    }
    
    /**
     * 원하는 범위에 선택한 범위의 서식을 붙여넣기한다.
     * 
     * @param calcSheet
     * @param srcSR
     *            복사할 범위의 시작 row
     * @param srcER
     *            복사할 범위의 끝 row
     * @param srcSC
     *            복사할 범위의 시작 column
     * @param srcEC
     *            복사할 범위의 끝 column
     * @param destSR
     *            붙여넣기할 범위의 시작 row
     * @param destER
     *            붙여넣기할 범위의 끝 row
     * @param destSC
     *            붙여넣기할 범위의 시작 column
     * @param destEC
     *            붙여넣기할 범위의 끝 column
     * @param activity
     */
    public static void pasteCells(CalcSheet calcSheet, int srcSR, int srcER, int srcSC, int srcEC,
            int destSR, int destER, int destSC, int destEC,
            CalcEditorActivity activity) {
        CalcDocument calcBook = activity.getBook();

        com.tf.cvcalc.doc.CalcSheet calcSheetCalc = calcBook.getActiveSheet();
        EditorBookView srcBookView = activity.getEditorBookView();

        // Source formats and merged ranges are read from calcSheet, but every write below goes to
        // the document's active sheet, so source and target can be different sheets; rows and cols
        // are the source size, e.g. source rows 3..4 give rows = 2.
        int rows = srcER - srcSR + 1;
        int cols = srcEC - srcSC + 1;
        short[][] srcFormats = new short[rows][cols];
        CellRange[][] srcRangesOfMergeCell = new CellRange[rows][cols];

        int row = srcSR;
        for (int i = 0; i < rows; i++) {
            int col = srcSC;
            for (int j = 0; j < cols; j++) {
                srcFormats[i][j] = calcSheet.getCellFormatIndex(row, col);
                // The merged range holding each source cell is kept so that a merge of the same
                // size can be rebuilt at the target.
                srcRangesOfMergeCell[i][j] = calcSheet.getMergedCells().find(row, col);
                col++;
            }
            row++;
        }

        // Merges created by this paste; a target cell already inside one keeps the merge format
        // without starting another merge.
        CellRangeSet mergeAreasOnDstArea = new CellRangeSet();

        // The source block is tiled over the target: i and j wrap to 0 once they pass the source
        // size, so a 2-row source pasted into rows 10..14 reads source rows 0, 1, 0, 1, 0.
        for (int i = 0, targetRow = destSR; targetRow <= destER; i++, targetRow++) {
            if (i >= rows) {
                i = 0;
            }

            for (int j = 0, targetCol = destSC; targetCol <= destEC; j++, targetCol++) {
                if (j >= cols) {
                    j = 0;
                }

                short fmtIndex = srcFormats[i][j];
                CellFormat format = calcBook.getBook().getCellFormat(fmtIndex);
                if (format.mergeCells) {
                    boolean success = false;

                    if (!contains(mergeAreasOnDstArea, targetRow, targetCol)) {
                        // The new merge has the source merge's size and starts at the current
                        // target cell; e.g. a 2x3 source merge reached at target (5,4) gives r2 =
                        // 6 and c2 = 6.
                        int r2 = srcRangesOfMergeCell[i][j].getRowCount() - 1 + targetRow;
                        int c2 = srcRangesOfMergeCell[i][j].getColCount() - 1 + targetCol;

                        // The merge is built only if it fits inside the target block; otherwise
                        // success stays false and the cell gets a copy of the format without the
                        // merge flag.
                        if (r2 <= destER && c2 <= destEC) {
                            CellRange range = new CellRange(targetRow, targetCol, r2, c2);
                            CellRange2 range2 = new CellRange2(TextUtil.toReference(calcSheetCalc), range);
                            // The undo edit is created before the sheet changes, but it is
                            // registered with the book view only after the merge and its
                            // formatting are done.
                            MergeUndoEdit undoCommand = new MergeUndoEdit(activity, "merge", calcSheetCalc, range2);

                            mergeAreasOnDstArea.add(range);

                            calcSheetCalc.addMergedRegion(range);
                            // Cells under the new merge go back to format 0 first, then the
                            // FormatApplier settings are applied across the whole merged range.
                            resetFormat(calcSheetCalc, range);
                            FormatApplier attributes = new FormatApplier(calcSheetCalc);
                            attributes.setAttributes(true, 0x1000000, true, (byte) 0, false, 0, true, true,
                                    false, false, false, false, true, (short) 0);
                            try {
                                attributes.apply(range);
                            } catch (Exception e1) {
                                // 적용 중 예외는 무시한다.
                            }
                            success = true;

                            srcBookView.addEdit(undoCommand);
                        }
                    } else {
                        success = true;
                    }

                    if (!success) {
                        // The clone has its merge flag turned off, so the book's existing format
                        // entry keeps it; addCellFormat returns the index of the copy, which is
                        // then written below.
                        CellFormat fmtProxy = format.clone();
                        fmtProxy.mergeCells = false;
                        fmtIndex = (short) calcBook.getBook().addCellFormat(fmtProxy);
                    }
                }
                // The index is written only when it differs, which skips cells that already have
                // it; the top-left cell of a new merge is set here from 0 back to the source merge
                // format.
                if (calcSheetCalc.getCellFormatIndex(targetRow, targetCol) != fmtIndex) {
                    calcSheetCalc.setCellFormatIndex(targetRow, targetCol, fmtIndex);
                }
            }
        }
    }
    
    /** The selection's ranges as a set on the sheet (as the autofitter takes them). */
    private static CellRangeSet toRangeSet(com.tf.cvcalc.doc.CalcSheet sheet, CellRange2 selection) {
        CellRangeSet set = new CellRangeSet();
        set.sheetIndex = sheet.getIndex();
        for (int i = 0; i < selection.getRangeCount(); i++) {
            set.add(selection.getRangeAt(i));
        }
        return set;
    }

    /** Whether a range of the set holds the cell. */
    private static boolean contains(CellRangeSet set, int row, int col) {
        // Linear scan over the set's ranges; an empty set gives false.
        for (int i = 0; i < set.size(); i++) {
            if (set.getRange(i).contains(row, col)) {
                return true;
            }
        }
        return false;
    }

    /** Gives the cells of the range the default format (index 0) before they are merged. */
    private static void resetFormat(com.tf.cvcalc.doc.CalcSheet sheet, CellRange range) {
        for (int row = range.getFirstRow(); row <= range.getLastRow(); row++) {
            for (int col = range.getFirstCol(); col <= range.getLastCol(); col++) {
                if (sheet.getCellFormatIndex(row, col) != 0) {
                    sheet.setCellFormatIndex(row, col, 0);
                }
            }
        }
    }

    /**
     * hides shapes in the range
     * 
     * @param calcSheet
     * @param range
     */
    public static void hideShapesIn(CalcSheet calcSheet, CellRange range, boolean hide) {
        // Shapes whose bounds are not a BoundsShape are never touched, and only the anchor's first
        // row and column are tested, so a shape that starts outside the range but reaches into it
        // keeps its state.
        for (int i = 0; i < calcSheet.getShapes().size(); i++) {
            IShape shape = calcSheet.getShapes().get(i);

            // Only shapes anchored at a cell of the range are touched, and shapes that are already
            // in the requested state are left as they are.
            if (shape.getBounds() instanceof BoundsShape && range.contains(((BoundsShape) shape.getBounds()).getShapeBounds().firstRow,
                    ((BoundsShape) shape.getBounds()).getShapeBounds().firstCol)) {
                if (shape.isHidden() != hide) {
                    shape.setHidden(hide);
                }
            }
        }
    }
    
    /**
     * 글꼴에 속성 하나를 적용한다.
     * 
     * @param font
     * @param type
     * @param arg
     * 
     */
    private static final void applyFormatProperty(CellFont font, int type, Object arg) {
        // type picks one font attribute, and arg must be the boxed type that its case casts to
        // (Short, Byte, Boolean or String) or a ClassCastException follows; types 6 and 7 ignore
        // arg, and any other type leaves the font unchanged.
        switch (type) {
            case 0:
                short height = ((Short) arg).shortValue();
                // The height is divided by 20, so 240 gives a size of 12.0.
                font.size = height / 20.0;

                break;
            case 1:
                byte color = (Byte) arg;
                font.colorIndex = color;
                break;
            case 2:
                boolean bold = ((Boolean) arg).booleanValue();
                font.bold = bold;

                break;
            case 3:
                boolean italic = ((Boolean) arg).booleanValue();
                font.italic = italic;

                break;
            case 4:
                boolean doesSubscripted = ((Boolean) arg).booleanValue();
                // Subscript and superscript exclude each other (one script field), so turning one on
                // clears the other.
                if (doesSubscripted) {
                    font.script = 2;
                } else if (font.script == 2) {
                    font.script = 0;
                }
                break;
            case 5:
                boolean doesSuperscripted = ((Boolean) arg).booleanValue();
                if (doesSuperscripted) {
                    font.script = 1;
                } else if (font.script == 1) {
                    font.script = 0;
                }
                break;
            case 6:
                // Each step grows or shrinks the current size by exactly 1.0, with no lower or
                // upper limit checked here; a size of 10.0 becomes 11.0 or 9.0.
                float newSize = font.getSize() + 1.0f;
                font.size = newSize;
                break;
            case 7:
                newSize = font.getSize() - 1.0f;
                font.size = newSize;
                break;
            case 8:
                String name = ((String) arg).toString();
                font.name = name;
                break;
            case 9:
                boolean strikeout = ((Boolean) arg).booleanValue();
                font.strikeout = strikeout;
                break;
            case 10:
                boolean doesUnderlined = ((Boolean) arg).booleanValue();
                if (doesUnderlined) {
                    font.underline = true;
                } else {
                    font.underline = false;
                }
                break;
        }
    }
    
    // 셀 스타일을 적용한다.
    public static void applyCellStyle(CalcEditorActivity act,
            com.tf.cvcalc.doc.CalcSheet sheet, int style) {
        // The same FormatApplier is applied to every range of a multi-range selection, and one
        // cellData event is then fired for the sheet.
        CellRange2 range = sheet.getSelection();
        // The active cell's format is the base of the new style.

        FormatApplier attributes = new FormatApplier(sheet);
        attributes.setAttributes(false, 0, false, (byte) 0, true, style, false, false, false, false, false,
                false, true, sheet.getCellFormatIndex(range.getActiveRow(), range.getActiveColumn()));
        for (int i = 0; i < range.getRangeCount(); i++) {
            attributes.apply(range.getRangeAt(i));
        }

        firePropertyChange(act, sheet, "cellData", null, null);
    }
    
    // 셀 옵션을 적용한다.
    public static void applyCellOption(CalcEditorActivity act,
            com.tf.cvcalc.doc.CalcSheet sheet, boolean widthChanged) {
        FormatApplier attributes = new FormatApplier(sheet);
        // widthChanged is the only option the caller sets; all other arguments are fixed, and the
        // same FormatApplier is applied to each selected range.
        attributes.setOptions(false, (byte) 0, false, null, false, 0.0F, false,
                (byte) 0, false, false, false, false, false, false, true, widthChanged, false);

        CellRange2 range = sheet.getSelection();
        for (int i = 0; i < range.getRangeCount(); i++) {
            attributes.apply(range.getRangeAt(i));
        }

        // auto fit (formulas are recalculated by the workbook when their cells change)
        new ColumnAutofitter(sheet.getDocument()).autofit(toRangeSet(sheet, range));

        // The event fires after the columns over the selection have been autofitted.
        firePropertyChange(act, sheet, "cellData", null, null);
    }
    
    // shape의 text value 변경에서 boolean을 받는 메소드
    public static final void applyShapeTextFlag(CalcEditorActivity act, ShapeContainer shapeContainer, int type, Boolean booleanValue) {
        applyShapeTextValue(act, shapeContainer, type, booleanValue);
    }
    
    // shape의 text color 설정
    public static final void applyShapeTextColor(CalcEditorActivity act, ShapeContainer shapeContainer, int type, Object colorObj, boolean isFontColor) {
        // The color becomes a palette byte: an Integer is matched to the palette's nearest index,
        // the SELECTED_AUTOMATIC marker becomes 56 for a font color or 0 otherwise, and any other
        // object leaves -1.
        com.tf.cvcalc.doc.CalcSheet model = act.getBook().getActiveSheet();
        byte index = -1;
        if (colorObj instanceof Integer) {
            index = (byte) model.getDocument().getColorPalette().nearestIndex((Integer) colorObj);
        } else if (colorObj == ActionEventUtils.SELECTED_AUTOMATIC) {
            index = isFontColor ? (byte) 56 : 0;
        }
        // Boxed as Byte because the color case of applyFormatProperty casts arg to Byte.
        applyShapeTextValue(act, shapeContainer, type, Byte.valueOf(index));
    }
    
    // shape의 text value를 변경한다.
    public static final void applyShapeTextValue(CalcEditorActivity act, ShapeContainer selItems, int type, Object obj) {
        // 그리기로 되어있는 것에 Undo, Redo를 처리해야 함
        DrawingUndoManager drawingUndoManager = act.getDrawingUndoManager();
        // All shape changes sit inside one beginEdit/endEdit pair on the drawing undo manager, and
        // listeners are notified only after endEdit.
        drawingUndoManager.beginEdit();
        FontTable fontTable = act.getBook().getBook().fontTable;
        for (int i = 0, size = selItems.getShapeCount(); i < size; i++) {
            IShape shape = selItems.getShape(i);
            // The textbox is cast to RichString; shapes without a textbox are skipped.
            RichString oldContent = (RichString) shape.getClientTextbox();

            if (oldContent == null) {
                continue;
            }
            FormattingRun oldRuns[] = oldContent.runs;
            FormattingRun runs[];
            if (oldRuns != null) {
                // modify old runs
                runs = new FormattingRun[oldRuns.length];
                for (int index = 0; index < oldRuns.length; index++) {
                    short fontIdx = oldRuns[index].fontIndex;
                    // The run's font is cloned, and the changed copy is added to the font table,
                    // whose add returns the index stored in the new run; each run keeps its
                    // character start, so runs starting at chars 0 and 5 still start at 0 and 5.
                    CellFont font = fontTable.get(fontIdx).clone();
                    applyFormatProperty(font, type, obj);
                    fontIdx = (short) fontTable.add(font);
                    runs[index] = new FormattingRun(oldRuns[index].charIndex, fontIdx);
                }
            } else {
                // make new runs
                CellFont font = fontTable.get(0).clone();
                // Text without runs gets one run from character 0, using a changed copy of font 0.
                applyFormatProperty(font, type, obj);

                short fontIndex = (short) fontTable.add(font);
                runs = new FormattingRun[] { new FormattingRun((short) 0, fontIndex) };
            }
            // Only the runs change; the text and style are carried over from the old content.
            RichString newContent = new RichString(oldContent.text, runs);
            newContent.setStyle(oldContent.getStyle());
            shape.setClientTextbox(newContent);
        }
        drawingUndoManager.endEdit();
        drawingUndoManager.notifyListeners();
    }
    
    // 변경 이벤트를 발생시킨다.
    public static final void firePropertyChange(CalcEditorActivity act, Object oldObj, String propertyName, Object oldValue, Object newValue) {
        // The event comes from a pool and is recycled as soon as propertyChange returns, so
        // listeners should not hold on to it.
        CVMutableEvent ev = CVMutableEvent.obtain(oldObj, propertyName, null, newValue);
        act.propertyChange(ev);
        ev.recycle();
    }
    
    /**
     * 자동 채우기를 수행한다.
     * 
     * @param toR
     * @param toC
     * @param fromRange
     * @param activity
     * @return success
     */
    public static final boolean autoFill(int toR, int toC, CellRange2 fromRange, CalcEditorActivity activity) {
        // When fromRange's bounds equal the selection's bounds, nothing is changed, but the
        // cellData event still fires and true is returned.
        com.tf.cvcalc.doc.CalcSheet sheet = activity.getBook().getActiveSheet();
        EditorBookView bookViewCopy = activity.getEditorBookView();
        CellRange2 selectionRange = sheet.getSelection();
        CellRange expRange = selectionRange.getBounds();
        CellRange selExpRange = fromRange.getBounds();

        try {
            if (!selExpRange.equals(expRange)) {
                bookViewCopy.beginUndoGroup();
                // beforeSel keeps the selection bounds as they were before the fill, with
                // fromRange's active cell, and is handed to the fill undo edit.
                CellRange2 beforeSel = new CellRange2(TextUtil.toReference(sheet), selectionRange.getBounds().clone());
                beforeSel.setActiveCell(fromRange.getActiveRow(), fromRange.getActiveColumn());

                AutoFill autoFill = new AutoFill(activity, bookViewCopy, sheet, fromRange);
                // A source that contains the current selection means the selection shrank inside
                // it, so the cells that were left out are cleared; otherwise the selection grew
                // and the source is filled on to (toR, toC).
                if (selExpRange.contains(expRange)) {
                    // autofill clear
                    expRange.getLastRow();
                    expRange.getLastCol();
                    int newAllUX = 0;
                    int newAllLY = 0;
                    // Matching last columns mean rows were dropped: source rows 0..9, cols 0..2
                    // shrunk to rows 0..4 give clear = (5,0)-(9,2); otherwise columns were
                    // dropped, and shrinking to cols 0..1 over rows 0..9 gives clear =
                    // (0,2)-(9,2).
                    if (selExpRange.getLastCol() == expRange.getLastCol()) {
                        newAllUX = expRange.getLastRow() + 1;
                        newAllLY = expRange.getFirstCol();
                    } else {
                        newAllUX = expRange.getFirstRow();
                        newAllLY = expRange.getLastCol() + 1;
                    }
                    CellRange clear = new CellRange(newAllUX, newAllLY, selExpRange.getLastRow(), selExpRange.getLastCol());

                    // autoFill clear
                    AutoFillClearUndoEdit afce = new AutoFillClearUndoEdit(activity, "autofill clear !", bookViewCopy, sheet,
                            selectionRange.copy(), fromRange.copy(), clear);
                    CalcSheet targetModel = autoFill.bookView.getActiveSheet();

                    CellRange selExp = selectionRange.getBounds();
                    // 병합 영역들의 크기가 모두 같을 때만 처리한다.
                    boolean adjustSelection = true;
                    // Clearing goes ahead only when every merged range inside clear has the same
                    // row and column counts, and a null or empty result counts as uniform; mixed
                    // sizes abort the undo group and return false before anything is cleared.
                    CellRange[] targetMergeAreas = targetModel.getMergedCells().getMergedRanges(clear);
                    if (targetMergeAreas != null && targetMergeAreas.length > 0) {
                        int expectedLX = targetMergeAreas[0].getRowCount();
                        int expectedLY = targetMergeAreas[0].getColCount();
                        for (int i = 0; i < targetMergeAreas.length; i++) {
                            if (expectedLX != targetMergeAreas[i].getRowCount()
                                    || expectedLY != targetMergeAreas[i].getColCount()) {
                                adjustSelection = false;
                                break;
                            }
                        }
                    }

                    if (adjustSelection) {
                        // clearValues takes a CellRange2, so the selection object carries the
                        // clear range into it.
                        selectionRange.setRanges(new CellRange[] { clear });
                        targetModel.clearValues(selectionRange);

                        // 처리 후 셀 선택 영역 조정
                        if (!selExp.equals(clear)) {
                            // The selection is then set back to the shrunk area: if selExp and
                            // clear span the same rows, the last column becomes clear's first
                            // column minus 1, e.g. selExp (0,0)-(9,1) with clear (0,2)-(9,2) gives
                            // last column 1; otherwise the last row becomes clear's first row
                            // minus 1.
                            int newLX, newLY, newUX, newUY;

                            newUX = selExp.getFirstRow();
                            newLX = clear.getFirstRow();
                            newUY = selExp.getLastRow();
                            newLY = clear.getLastRow();

                            CellRange result = selExp.clone();
                            if (newUX == newLX && newUY == newLY) {
                                newLX = clear.getFirstCol() - 1;
                                result.setLastCol(newLX);
                            } else {
                                newLY = clear.getFirstRow() - 1;
                                result.setLastRow(newLY);
                            }
                            selectionRange.setRanges(new CellRange[] { result });
                            // An active cell left outside the new selection moves to the
                            // selection's top-left cell.
                            if (!result.contains(selectionRange.getActiveRow(), selectionRange.getActiveColumn())) {
                                selectionRange.setActiveCell(result.getFirstRow(), result.getFirstCol());
                            }
                        }
                    } else {
                        bookViewCopy.abortUndoGroup();
                        return false;
                    }
                    bookViewCopy.addEdit(afce);
                } else {
                    FillUndoEdit fue = new FillUndoEdit(activity, "autofill", sheet,
                            fromRange, beforeSel, true);
                    
                    // The fill undo edit is given the sheet's hyperlinks before autoFillTo and
                    // again after it, for undo and for redo.
                    fue.setUndoHlinkMgr(sheet.getHyperlinks());
                    autoFill.autoFillTo(toR, toC);
                    fue.setRedoHlinkMgr(sheet.getHyperlinks());
                    bookViewCopy.addEdit(fue);
                }

                bookViewCopy.commitUndoGroup();
            }
        } catch (Exception e) {
            // Any exception discards the undo group, is logged and shows a toast: array and
            // partial-merge errors get their own messages, and anything else gets the generic
            // operation error; no event fires and false is returned.
            bookViewCopy.abortUndoGroup();
            String msg = null;
            if (e instanceof ArrayRangeIntersectedException) {
                msg = Messages.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY");
            } else if (e instanceof PasteAreaIncludingPartialMergeCellException) {
                msg = Messages.getString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE");
            } else {
                Resources res = activity.getResources();
                msg = res.getString(R.string.error_operation);
            }
            TFLog.e(TFLog.Category.CALC, e.getMessage(), e);

            if (msg != null) {
                activity.showToast(msg);
            }
            return false;
        }

        firePropertyChange(activity, sheet, "cellData", null, null);

        return true;
    }
    
    /**
     * 인자로 넘어온 범위가 혼합 포맷인지 체크한다.
     * 
     * @param calcSheet
     * @param range
     * @return flag
     */
    public static final boolean hasMixedStyle(com.tf.cvcalc.doc.CalcSheet calcSheet,
            CellRange range) {
        // Compares the first cell's format with the next cell's (along the row, or down a single
        // column). A difference means mixed.
        int first = calcSheet.getCellFormatIndex(range.getFirstRow(), range.getFirstCol());
        // Only two cells are compared: for (2,3)-(2,5) these are (2,3) and (2,4), and for a
        // one-column range (2,3)-(6,3) they are (2,3) and (3,3); a single cell is never mixed.
        boolean alongRow = range.getColCount() > 1;
        return !range.isSingleCell() && first != calcSheet.getCellFormatIndex(range.getFirstRow() + (alongRow ? 0 : 1),
                range.getFirstCol() + (alongRow ? 1 : 0));
    }
    
    /**
     * 인자로 넘어온 범위들이 혼합 포맷인지 체크한다.
     * 
     * @param act
     * @param calcSheet
     * @param range
     * @return flag
     */
    public static final boolean hasMixedStyleInRange(CalcEditorActivity act,
            com.tf.cvcalc.doc.CalcSheet calcSheet, CellRange2 range) {
        // Stops at the first mixed range; a selection with no ranges gives false, and act is not
        // read.
        boolean flagMixedStyle = false;
        for (int i = 0; i < range.getRangeCount(); i++) {
            CellRange cr = range.getRangeAt(i);
            if (hasMixedStyle(calcSheet, cr)) {
                flagMixedStyle = true;
                break;
            }
        }
        return flagMixedStyle;
    }
    
    // 선택된 영역에 clear를 수행한다.
    public static void clearCellOption(CalcEditorActivity act, com.tf.cvcalc.doc.CalcSheet sheet,
            boolean clearFormat) {
        // apply
        FormatApplier attributes = new FormatApplier(sheet);
        // The option call matches applyCellOption's except that widthChanged is fixed to false and
        // clearFormat is passed as the last argument.
        attributes.setOptions(false, (byte) 0, false, null, false, 0.0F, false,
                (byte) 0, false, false, false, false, false, false, true, false, clearFormat);
        CellRange2 range = sheet.getSelection();
        for (int i = 0; i < range.getRangeCount(); i++) {
            attributes.apply(range.getRangeAt(i));
        }
        
        // auto fit (formulas are recalculated by the workbook when their cells change)
        new ColumnAutofitter(sheet.getDocument()).autofit(toRangeSet(sheet, range));
        
        // Columns over the cleared selection are autofitted before the cellData event fires.
        firePropertyChange(act, sheet, "cellData", null, null);
    }
}
