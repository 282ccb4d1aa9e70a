package com.tf.thinkdroid.calc.edit;

import android.content.res.Resources;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.calc.doc.ICellStore;
import com.tf.calc.doc.RowInfo;
import com.tf.calc.doc.exception.ArrayRangeIntersectedException;
import com.tf.calc.doc.exception.PasteAreaIncludingPartialMergeCellException;
import com.tf.calc.doc.util.Messages;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellStyleInfo;
import com.tf.cvcalc.doc.util.CalcCellCursor;
import com.tf.cvcalc.doc.util.FormatApplier;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CellRangeSet;
import com.tf.spreadsheet.doc.HeaderInfo;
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

import java.awt.Color;
import java.util.Iterator;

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
        // The cursor is reset before it is handed out.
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
        CalcDocument calcBook = (CalcDocument) activity.getBook();

        com.tf.cvcalc.doc.CalcSheet calcSheetCalc = (com.tf.cvcalc.doc.CalcSheet) calcBook.getActiveSheet();
        EditorBookView srcBookView = activity.getBookViewCopy();

        // Bounds are inclusive. For example, srcSR 2 to srcER 4 gives 3 rows.
        int rows = srcER - srcSR + 1;
        int cols = srcEC - srcSC + 1;
        // Source formats and merge ranges are read in full before any write, so a destination that
        // overlaps the source still sees the original formats.
        short[][] srcFormats = new short[rows][cols];
        CellRange[][] srcRangesOfMergeCell = new CellRange[rows][cols];

        int row = srcSR;
        for (int i = 0; i < rows; i++) {
            int col = srcSC;
            for (int j = 0; j < cols; j++) {
                srcFormats[i][j] = calcSheet.getFormatIndex(row, col);
                srcRangesOfMergeCell[i][j] = calcSheet.getMergedCells().getMergedRange(row, col);
                col++;
            }
            row++;
        }

        // Holds merges created during this paste, so a cell already covered by one is not merged
        // again.
        CellRangeSet mergeAreasOnDstArea = new CellRangeSet();
        HeaderInfo[] colStyles =
                new HeaderInfo[destEC - destSC + 1];

        // The source block is tiled over the destination. With 2 source rows and 5 destination
        // rows, the source rows used are 0, 1, 0, 1, 0. Columns wrap the same way.
        for (int i = 0, targetRow = destSR; targetRow <= destER; i++, targetRow++) {
            if (i >= rows) {
                i = 0;
            }

            for (int j = 0, targetCol = destSC; targetCol <= destEC; j++, targetCol++) {
                if (j >= cols) {
                    j = 0;
                }

                // 붙여넣을 영역의 column 포맷을 가져와 저장
                if (colStyles[targetCol - destSC] == null) {
                    // Column info is fetched once per destination column and reused for every row.
                    colStyles[targetCol - destSC] = calcSheetCalc.getColumnInfos().getColumnInfo(targetCol);
                }

                short fmtIndex = srcFormats[i][j];
                CellFormat format = (CellFormat) calcBook.formatTable.getFormat(fmtIndex);
                // A merged source cell is merged again at the destination only if the whole merge
                // fits inside the destination range.
                if (format.isMerged()) {
                    boolean success = false;

                    if (!mergeAreasOnDstArea.intersects(targetRow, targetCol, targetRow, targetCol)) {
                        // The merge keeps its source size. A 2x3 merge placed at row 5, column 1
                        // ends at row 6, column 3.
                        int r2 = srcRangesOfMergeCell[i][j].getRowCount() - 1 + targetRow;
                        int c2 = srcRangesOfMergeCell[i][j].getColCount() - 1 + targetCol;

                        if (r2 <= destER && c2 <= destEC) {
                            CellRange range = new CellRange(targetRow, targetCol, r2, c2);
                            CellRange2 range2 = new CellRange2(TextUtil.getSheetRef(calcSheetCalc), range);
                            MergeUndoEdit undoCommand = new MergeUndoEdit(activity, "merge", calcSheetCalc, range2);

                            mergeAreasOnDstArea.add(range);

                            ICellStore model = calcSheetCalc.getCellStore();
                            model.resetFormat(range);
                            FormatApplier attributes = new FormatApplier(calcSheetCalc);
                            attributes.setAttributes(true, 0x1000000, true, (byte) 0, false, 0, true, true,
                                    false, false, false, false, true, (short) 0);
                            try {
                                model.applyWithRecalc(range2, attributes, true);
                            } catch (Exception e1) {
                                // 적용 중 예외는 무시한다.
                            }
                            success = true;

                            srcBookView.addUndoListener(undoCommand);
                        }
                    } else {
                        // A cell inside a merge already made by this paste keeps its merged
                        // format.
                        success = true;
                    }

                    // When the merge does not fit, a copy of the format with the merged flag
                    // cleared is registered and used instead.
                    if (!success) {
                        CellFormat fmtProxy = format.copy();
                        fmtProxy.setMerged(false);
                        fmtIndex = (short) calcBook.formatTable.addFormat(fmtProxy);
                    }
                }
                // A cell is written only when its format index actually changes.
                if (calcSheetCalc.getFormatIndex(targetRow, targetCol) != fmtIndex) {
                    RowInfo rowStyle = (RowInfo) calcSheetCalc.getRowInfo(targetRow);

                    HeaderInfo colStyle = colStyles[targetCol - destSC];
                    calcSheetCalc.setCellFormat(rowStyle, colStyle, targetRow, targetCol, fmtIndex);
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
        for (Iterator iter = calcSheet.getShapeAnchors().iterator(range); iter.hasNext();) {
            CalcCell anchorCell = (CalcCell) iter.next();

            // Only cells that anchor a shape are touched, and shapes that are already hidden are
            // left as they are.
            if (anchorCell.anchored) {
                IShape shape = anchorCell.shape;
                if (!shape.isHidden()) {
                    shape.setHidden(true);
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
        // The type selects the property, and arg must match it: 0 takes a Short, 1 a Byte, 2-5 and
        // 9-10 a Boolean, 8 a String. For 6 and 7 arg is ignored and the size changes by one
        // point. Unknown types leave the font unchanged.
        switch (type) {
            case 0:
                short height = ((Short) arg).shortValue();
                font.setHeight(height);

                break;
            case 1:
                byte color = (Byte) arg;
                font.colorIndex = color;
                break;
            case 2:
                boolean bold = ((Boolean) arg).booleanValue();
                font.setBold(bold);

                break;
            case 3:
                boolean italic = ((Boolean) arg).booleanValue();
                font.setItalic(italic);

                break;
            case 4:
                boolean doesSubscripted = ((Boolean) arg).booleanValue();
                font.setSubscript(doesSubscripted);
                // Subscript and superscript exclude each other, so turning one on clears the
                // other.
                if (doesSubscripted) {
                    font.setSuperscript(false);
                }
                break;
            case 5:
                boolean doesSuperscripted = ((Boolean) arg).booleanValue();
                font.setSuperscript(doesSuperscripted);
                if (doesSuperscripted) {
                    font.setSubscript(false);
                }
                break;
            case 6:
                float newSize = font.getSize() + 1.0f;
                font.setSize(newSize);
                break;
            case 7:
                newSize = font.getSize() - 1.0f;
                font.setSize(newSize);
                break;
            case 8:
                String name = ((String) arg).toString();
                font.setName(name);
                break;
            case 9:
                boolean strikeout = ((Boolean) arg).booleanValue();
                font.setStrikeout(strikeout);
                break;
            case 10:
                boolean doesUnderlined = ((Boolean) arg).booleanValue();
                if (doesUnderlined) {
                    // Underline on is stored as 1 and off as 0.
                    font.setUnderline((byte) 1);
                } else {
                    font.setUnderline((byte) 0);
                }
                break;
        }
    }
    
    // 셀 스타일을 적용한다.
    public static void applyCellStyle(CalcEditorActivity act,
            com.tf.cvcalc.doc.CalcSheet sheet, int style) {
        CalcCellCursor util = new CalcCellCursor(sheet.getDocument());
        CellRange2 range = sheet.getSelection();
        // The cursor is moved onto the selection so getStyle supplies the current style as the
        // base.
        util.moveTo(range);

        FormatApplier attributes = new FormatApplier(sheet);
        attributes.setAttributes(false, 0, false, (byte) 0, true, style, false, false, false, false, false,
                false, true, (short) util.getStyle());
        attributes.apply();

        // set recalc
        sheet.markRecalc(range.toRangeList(sheet), range.getRangeType());

        firePropertyChange(act, sheet, "cellData", null, null);
    }
    
    // 셀 옵션을 적용한다.
    public static void applyCellOption(CalcEditorActivity act,
            com.tf.cvcalc.doc.CalcSheet sheet, boolean widthChanged) {
        FormatApplier attributes = new FormatApplier(sheet);
        attributes.setOptions(false, (byte) 0, false, null, false, 0.0F, false,
                (byte) 0, false, false, false, false, false, false, true, widthChanged, false);

        // Column autofit and recalc marking run after the options are applied, so they see the new
        // values.
        attributes.apply();

        // auto fit
        new ColumnAutofitter(sheet.getDocument(), widthChanged ? 1 : 0).autoFit(sheet.getSelection());

        // set recalc
        CellRange2 range = sheet.getSelection();
        sheet.markRecalc(range.toRangeList(sheet), range.getRangeType());

        firePropertyChange(act, sheet, "cellData", null, null);
    }
    
    // shape의 text value 변경에서 boolean을 받는 메소드
    public static final void applyShapeTextFlag(CalcEditorActivity act, ShapeContainer shapeContainer, int type, Boolean booleanValue) {
        applyShapeTextValue(act, shapeContainer, type, booleanValue);
    }
    
    // shape의 text color 설정
    public static final void applyShapeTextColor(CalcEditorActivity act, ShapeContainer shapeContainer, int type, Object colorObj, boolean isFontColor) {
        com.tf.cvcalc.doc.CalcSheet model = (com.tf.cvcalc.doc.CalcSheet) act.getBook().getActiveSheet();
        byte index = -1;
        if (colorObj instanceof Integer) {
            index = model.getDocument().getPalette().getColorIndex(new Color((Integer) colorObj));
        } else if (colorObj == ActionEventUtils.SELECTED_AUTOMATIC) {
            // Automatic colour maps to index 56 for font colour and 0 otherwise. Any other object
            // keeps index -1.
            index = isFontColor ? (byte) 56 : 0;
        }
        applyShapeTextValue(act, shapeContainer, type, Byte.valueOf(index));
    }
    
    // shape의 text value를 변경한다.
    public static final void applyShapeTextValue(CalcEditorActivity act, ShapeContainer selItems, int type, Object obj) {
        // 그리기로 되어있는 것에 Undo, Redo를 처리해야 함
        DrawingUndoManager drawingUndoManager = act.getDrawingUndoManager();
        // All selected shapes are changed between one beginEdit and endEdit, and listeners are
        // notified once at the end.
        drawingUndoManager.beginEdit();
        FontTable fontTable = act.getBook().fontTable;
        for (int i = 0, size = selItems.getShapeCount(); i < size; i++) {
            IShape shape = selItems.getShape(i);
            RichString oldContent = (RichString) shape.getClientTextbox();

            // Shapes with no text box are skipped.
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
                    // Each run's font is cloned, so the table entry at fontIdx is not altered.
                    // addFont supplies the index stored in the new run.
                    CellFont font = (CellFont) fontTable.getFont(fontIdx).clone();
                    applyFormatProperty(font, type, obj);
                    fontIdx = (short) fontTable.addFont(font);
                    runs[index] = new FormattingRun(oldRuns[index].start, fontIdx);
                }
            } else {
                // make new runs
                CellFont font = (CellFont) fontTable.getFont(0).clone();
                // Text without runs gets a single run from position 0, based on font 0.
                applyFormatProperty(font, type, obj);

                short fontIndex = (short) fontTable.addFont(font);
                runs = new FormattingRun[] { new FormattingRun((short) 0, fontIndex) };
            }
            // The text is cloned and given new runs, so oldContent itself is not changed.
            RichString newContent = (RichString) oldContent.clone();
            newContent.runs = runs;
            shape.setClientTextbox(newContent);
        }
        drawingUndoManager.endEdit();
        drawingUndoManager.notifyListeners();
    }
    
    // 변경 이벤트를 발생시킨다.
    public static final void firePropertyChange(CalcEditorActivity act, Object oldObj, String propertyName, Object oldValue, Object newValue) {
        CVMutableEvent ev = CVMutableEvent.obtain(oldObj, propertyName, null, newValue);
        act.propertyChange(ev);
        // The event is pooled through obtain/recycle, so listeners must not hold on to it after
        // propertyChange returns.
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
        com.tf.cvcalc.doc.CalcSheet sheet = (com.tf.cvcalc.doc.CalcSheet) activity.getBook().getActiveSheet();
        EditorBookView bookViewCopy = activity.getBookViewCopy();
        CellRange2 selectionRange = sheet.getSelection();
        CellRange expRange = selectionRange.getBounds();
        CellRange selExpRange = fromRange.getBounds();

        try {
            // When the target equals the source bounds, nothing is filled, but the change event
            // still fires and true is returned.
            if (!selExpRange.equals(expRange)) {
                bookViewCopy.beginUndoGroup();
                CellRange2 beforeSel = new CellRange2(TextUtil.getSheetRef(sheet), selectionRange.getBounds().copy());
                beforeSel.setActiveCell(fromRange.getActiveRow(), fromRange.getActiveColumn());

                AutoFill autoFill = new AutoFill(activity, bookViewCopy, sheet, fromRange);
                // A selection lying inside the source means the fill shrank, so the dropped cells
                // are cleared instead of filled.
                if (selExpRange.contains(expRange)) {
                    // autofill clear
                    expRange.getLastRow();
                    expRange.getLastCol();
                    int newAllUX = 0;
                    int newAllLY = 0;
                    // With equal last columns, the shrink was vertical. For example, source rows
                    // 0-9 in column 0 with selection rows 0-3 clears rows 4-9. Otherwise clearing
                    // starts at the column after the selection.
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
                    CalcSheet targetModel = autoFill.bookView.getActiveSheetView().getSheet();

                    CellRange selExp = selectionRange.getBounds();
                    // 병합 영역들의 크기가 모두 같을 때만 처리한다.
                    boolean adjustSelection = true;
                    CellRange[] targetMergeAreas = targetModel.getMergedCells().getMergedRanges(clear);
                    // Clearing goes ahead only if every merge area inside the clear range has the
                    // same size. Otherwise the undo group is aborted and false is returned.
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
                        selectionRange.setRanges(new CellRange[] { clear });
                        ((com.tf.cvcalc.doc.CalcSheet) targetModel).clearValues(selectionRange);

                        // 처리 후 셀 선택 영역 조정
                        if (!selExp.equals(clear)) {
                            // If the clear range spans the selection's rows, the selection loses
                            // its columns from clear's first column onward. Otherwise it loses its
                            // rows from clear's first row. The active cell moves to the top-left
                            // if it falls outside.
                            int newLX, newLY, newUX, newUY;

                            newUX = selExp.getFirstRow();
                            newLX = clear.getFirstRow();
                            newUY = selExp.getLastRow();
                            newLY = clear.getLastRow();

                            CellRange result = selExp.copy();
                            if (newUX == newLX && newUY == newLY) {
                                newLX = clear.getFirstCol() - 1;
                                result.setLastCol(newLX);
                            } else {
                                newLY = clear.getFirstRow() - 1;
                                result.setLastRow(newLY);
                            }
                            selectionRange.setRanges(new CellRange[] { result });
                            if (!result.contains(selectionRange.getActiveRow(), selectionRange.getActiveColumn())) {
                                selectionRange.setActiveCell(result.getFirstRow(), result.getFirstCol());
                            }
                        }
                    } else {
                        bookViewCopy.abortUndoGroup();
                        return false;
                    }
                    bookViewCopy.addUndoListener(afce);
                } else {
                    FillUndoEdit fue = new FillUndoEdit(activity, "autofill", sheet,
                            fromRange, beforeSel, true);
                    
                    // The hyperlink manager is stored before and after the fill, so undo and redo
                    // can restore each state.
                    fue.setUndoHlinkMgr(sheet.hlinkMgr);
                    autoFill.autoFillTo(toR, toC);
                    fue.setRedoHlinkMgr(sheet.hlinkMgr);
                    bookViewCopy.addUndoListener(fue);
                }

                bookViewCopy.commitUndoGroup();
            }
        } catch (Exception e) {
            // Any failure aborts the open undo group, shows a specific message for array or
            // partial-merge conflicts and a generic one otherwise, and returns false.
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
        CellStyleInfo styleInfo = calcSheet.getStyleTable().getStyleInfo(range);

        // Compares the first style entry of the range with the next one. A difference means mixed.
        return styleInfo.getStyleIndex() != styleInfo.next(range).getStyleIndex();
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
        boolean flagMixedStyle = false;
        // Stops at the first mixed sub-range. An empty range list gives false.
        for (int i = 0; i < range.getRangeCount(); i++) {
            CellRange cr = range.getRange(i);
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
        attributes.setOptions(false, (byte) 0, false, null, false, 0.0F, false,
                (byte) 0, false, false, false, false, false, false, true, false, clearFormat);
        // When clearFormat is set, autofit runs in mode -1 instead of 0.
        attributes.apply();
        
        // auto fit
        new ColumnAutofitter(sheet.getDocument(), clearFormat ? -1 : 0).autoFit(sheet.getSelection());
        
        // set recalc
        CellRange2 range = sheet.getSelection();
        sheet.markRecalc(range.toRangeList(sheet), range.getRangeType());
        
        firePropertyChange(act, sheet, "cellData", null, null);
    }
}
