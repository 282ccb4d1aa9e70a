/*
 * Draws the editor's cell selection on the sheet. It draws a hatched fill for merged cells and for
 * a shrinking auto-fill, the selection border, a dashed outline for the copy area and another for
 * a separately set reference selection, and round handles whose look depends on header selection,
 * fill-handle and formula state. drawSelection is the entry point: it calls drawFill for the
 * fills, and it calls drawHandles, which picks a SelectionType for each handle and hands it to
 * drawHandle. setCopyArea and setSelectedArea only store state that the next drawSelection reads.
 * On right-to-left sheets the rectangles are mirrored horizontally before they are drawn.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ReferenceSelection;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.view.SelectionView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.drawing.view.FillPainter;

public class EditorSelectionView extends SelectionView {
    /**
     * Sheet that the stored copy area belongs to; the copy outline is drawn only while this same
     * sheet object is the active sheet.
     */
    private CalcSheet copySheet;
    /**
     * Set by setCopyArea; it is false after a null copy area, so no copy outline is drawn.
     */
    private boolean hasCopyArea;
    /**
     * True after setSelectedArea gets a non-null selection. drawSelection then outlines
     * selectedArea with formula-style handles, and a selected fill handle takes the NORMAL look.
     */
    private boolean hasCopySource;
    /**
     * Screen density, used for the dash stroke width and to inset the copy outline on each side.
     */
    private float density;
    
    /**
     * copyArea and copyRect are reused on each draw; the range is converted into copyRect in view
     * coordinates.
     */
    private CellRange copyArea;
    private Rect copyRect;
    
    /**
     * Dashed outline paint for selectedArea.
     */
    private Paint selectedPaint;
    private Paint copyPaint;
    /** The handles of a formula's reference selection, in the reference's colour. */
    private Paint formulaHandlePaint;
    private final EditorBookView bookView;
    private ReferenceSelection selectedArea;
    private Rect selectedRect;

    /**
     * 핸들의 표시 형태.
     */
    enum SelectionType {
        NORMAL,
        SELECTED,
        FORMULA_NORMAL,
        FORMULA_SELECTED,
        AUTO_FILL_INDICATOR
    }

    public final CellRange getCopyArea() {
        return selectedArea;
    }

    public EditorSelectionView(EditorBookView bookView, Context context) {
        super(bookView, context);
        this.bookView = bookView;
        
        Resources resource = context.getResources();
        
        DisplayMetrics disMetrics = resource.getDisplayMetrics();
        density = disMetrics.density;
        // Example at density 2: the stroke is 4 px and the dashes are 8 px long with 4 px gaps.
        // copyPaint reuses these intervals even though its width is a fixed 3 px.
        float strokeWidth = 2 * density;
        float[] intervals = {strokeWidth * 2, strokeWidth};

        selectedPaint = FillPainter.createPaint();
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(strokeWidth);
        selectedPaint.setColor(getResources().getColor(R.color.calc_selection_handle));
        selectedPaint.setPathEffect(new DashPathEffect(intervals, 0));

        formulaHandlePaint = FillPainter.createPaint();
        formulaHandlePaint.setStyle(Paint.Style.FILL);
        formulaHandlePaint.setColor(getResources().getColor(R.color.calc_selection_handle));

        copyPaint = FillPainter.createPaint();
        copyPaint.setStyle(Paint.Style.STROKE);
        copyPaint.setStrokeWidth(3f);
        copyPaint.setColor(0xff8957a1);
        copyPaint.setPathEffect(new DashPathEffect(intervals, 0));

        copyArea = new CellRange();
        copyRect = new Rect();
        // These are allocated once and filled in on each draw.
        selectedArea = new ReferenceSelection();
        selectedRect = new Rect();
    }

    /**
     * 지정한 위치에 한 개의 핸들을 그린다.
     */
    private void drawHandle(Canvas canvas, float x, float y, SelectionType type) {
        // The NORMAL variants draw one small solid circle. The SELECTED variants draw a larger
        // circle with an inner circle on top. The FORMULA variants take their colour from
        // formulaHandlePaint instead of handlePaint.
        if (type == SelectionType.NORMAL) {
            canvas.drawCircle(x, y, handleRadius, handlePaint);
        } else if (type == SelectionType.SELECTED) {
            canvas.drawCircle(x, y, handleRadiusLarge, handlePaint);
            canvas.drawCircle(x, y, handleInnerRadius, handleInnerPaint);
        } else if (type == SelectionType.FORMULA_NORMAL) {
            canvas.drawCircle(x, y, handleRadius, formulaHandlePaint);
        } else if (type == SelectionType.FORMULA_SELECTED) {
            canvas.drawCircle(x, y, handleRadiusLarge, formulaHandlePaint);
            canvas.drawCircle(x, y, handleInnerRadius, handleInnerPaint);
        } else if (type == SelectionType.AUTO_FILL_INDICATOR) {
            canvas.drawCircle(x, y, handleRadius, handlePaint);
            // 원 안에 + 모양을 그린다.
            float barWidth = DisplayUtils.dpToPx(2.0F);
            float barLength = DisplayUtils.dpToPx(8.0F);
            canvas.drawRect(x - barWidth / 2.0F, y - barLength / 2.0F, x + barWidth / 2.0F, y + barLength / 2.0F, handleInnerPaint);
            canvas.drawRect(x - barLength / 2.0F, y - barWidth / 2.0F, x + barLength / 2.0F, y + barWidth / 2.0F, handleInnerPaint);
        }
    }

    /**
     * 선택 영역의 핸들들을 그린다.
     */
    private void drawHandles(Canvas canvas, Rect rect, boolean fromRowHeader, boolean fromColumnHeader, boolean formulaStyle) {
        // 선택 영역이 시트의 끝에 닿은 경우 영역을 넓힌다.
        if (!bookView.getActiveSheet().isAutoFit()
                && lastRect.right == bookView.getSheetViewWidth(bookView.getActiveSheetView().getPane()) - 1) {
            // Applies only when the sheet is not auto-fit. If lastRect (set by drawSelection)
            // reaches the pane's last pixel column, right grows by 8 px. Otherwise bottom grows by
            // 8 px if lastRect reaches the last pixel row. Never both. The caller's Rect is
            // changed.
            rect.right += 8;
        } else if (!bookView.getActiveSheet().isAutoFit()
                && lastRect.bottom == bookView.getSheetViewHeight(bookView.getActiveSheetView().getPane()) - 1) {
            rect.bottom += 8;
        }
        ShapeRectCalculator layout = bookView.getLayoutModel();
        // A selection that is both an entire row and an entire column draws no handles at all.
        if (!fromRowHeader || !fromColumnHeader) {
            // For an entire row, handles go on the right and left edges at half of rect.bottom.
            // They take the selected look when either horizontal handle flag is set.
            if (fromRowHeader) {
                SelectionType type;
                if (!bookView.rightHandleSelected && !bookView.leftHandleSelected) {
                    type = formulaStyle ? SelectionType.FORMULA_NORMAL : SelectionType.NORMAL;
                } else {
                    type = formulaStyle ? SelectionType.FORMULA_SELECTED : SelectionType.SELECTED;
                }
                drawHandle(canvas, rect.right, rect.bottom / 2.0F, type);
                // The left handle is skipped when its large radius would cross the view's left
                // edge, unless the leftmost visible column is column 0.
                if (rect.left - handleRadiusLarge > 0.0F || layout.getLeftColumn() == 0) {
                    drawHandle(canvas, rect.left, rect.bottom / 2.0F, type);
                }
            } else if (fromColumnHeader) {
                SelectionType type;
                if (!bookView.topHandleSelected && !bookView.bottomHandleSelected) {
                    type = formulaStyle ? SelectionType.FORMULA_NORMAL : SelectionType.NORMAL;
                } else {
                    type = formulaStyle ? SelectionType.FORMULA_SELECTED : SelectionType.SELECTED;
                }
                // Same rule for the top handle: it is skipped when it would cross the top edge,
                // unless the top visible row is row 0.
                if (rect.top - handleRadiusLarge > 0.0F || layout.getTopRow() == 0) {
                    drawHandle(canvas, rect.right / 2.0F, rect.top, type);
                }
                drawHandle(canvas, rect.right / 2.0F, rect.bottom, type);
            } else if (bookView.isFillHandleSelected()) {
                SelectionType type;
                if (formulaStyle) {
                    type = SelectionType.FORMULA_SELECTED;
                } else if (EditUtils.canAutoFill(bookView.activeSheet)) {
                    type = SelectionType.AUTO_FILL_INDICATOR;
                } else if (hasCopySource) {
                    type = SelectionType.NORMAL;
                } else {
                    type = SelectionType.SELECTED;
                }
                // On right-to-left sheets the rect is already mirrored, so the corner handle goes
                // at bottom-left.
                if (bookView.getActiveSheet().isRightToLeft()) {
                    drawHandle(canvas, rect.left, rect.bottom, type);
                } else {
                    drawHandle(canvas, rect.right, rect.bottom, type);
                }
            } else {
                // Plain selection: a single corner handle, never in a selected look.
                SelectionType type;
                if (formulaStyle) {
                    type = SelectionType.FORMULA_NORMAL;
                } else if (EditUtils.canAutoFill(bookView.activeSheet)) {
                    type = SelectionType.AUTO_FILL_INDICATOR;
                } else {
                    type = SelectionType.NORMAL;
                }
                if (bookView.getActiveSheet().isRightToLeft()) {
                    drawHandle(canvas, rect.left, rect.bottom, type);
                } else {
                    drawHandle(canvas, rect.right, rect.bottom, type);
                }
            }
        }
    }
    
    protected final void setSelectedArea(ReferenceSelection area) {
        // A null area only clears the flag. selectedArea keeps its last range, but it is no longer
        // drawn.
        if (area == null) {
            hasCopySource = false;
        } else {
            hasCopySource = true;
            // The range is set into the view's own selectedArea instance. firstSheet is assigned
            // separately because drawSelection compares it with the active sheet index.
            selectedArea.set((CellRange) area);
            selectedArea.firstSheet = area.firstSheet;
        }
        
    }

    @Override
    protected final boolean drawFill(Canvas canvas, Rect rect, boolean withAlpha) {
        boolean result = false;

        // An empty rect draws nothing and returns false. Mirroring takes new left = view width −
        // row header width − old right. Example: width 500, header 40, rect 10..110 becomes
        // 350..450. The caller's rect is changed.
        if (!rect.isEmpty()) {
            // 서식핸들러의영역선택에서 미러링을 해야한다. 
            if(bookView.getActiveSheet().isRightToLeft()){
                int left = rect.left;
                int right = rect.right;
                
                rect.left = bookView.getWidth() - bookView.getRowHeaderWidth() - (right + 0);
                rect.right = bookView.getWidth() - bookView.getRowHeaderWidth() - (left + 0);
            }
            
            
            if (withAlpha) {
                // The shared hatch paint's alpha is cut to 40% for one draw and then put back, so
                // later fills are not faded. Example: alpha 200 draws at 80.
                int alpha = hatchPaint.getAlpha();
                hatchPaint.setAlpha((int)(alpha * 0.4));
                // Adding 1 to right and bottom includes the edge pixel column and row in the fill.
                canvas.drawRect(rect.left, rect.top, rect.right + 1, rect.bottom + 1, hatchPaint);
                hatchPaint.setAlpha(alpha);
            } else {
                canvas.drawRect(rect.left, rect.top, rect.right + 1, rect.bottom + 1, hatchPaint);
            }
            
            result = true;
        }

        return result;
    }

    @Override
    protected final boolean drawSelection(Canvas canvas, Rect rect, boolean withAlpha) {
        EditorBookView bookView = this.bookView;
        CalcSheet sheet = bookView.getActiveSheet();
        CvValidationRules rules = sheet.getValidationRules();
        // With enabled validation rules, disallowing 16384 draws no selection at all. Disallowing
        // 1024 draws none only when the active cell's format is locked.
        if (rules != null && rules.isEnabled()){
            if (!rules.isAllowed(16384)){
                return false;
            }
            else if (!rules.isAllowed(1024)){
                
                CellRange2 selection = sheet.getSelection();
                
                if (sheet.getCellFormat(selection.getActiveRow(), selection.getActiveColumn()).isLocked()) {
                    return false;
                }
            }
        }
        // Sheets of type 2 draw no selection; the editor's header view also skips drawing for
        // them.
        if (sheet.getSheetType() == 2) {
        	return false;
        }
        
        boolean result = false;
        boolean isFlickHandleSelected = false;

        boolean fromRowHeader = false;
        boolean fromColumnHeader = false;
        
        // lastRect에 전달되는 rect는 selection범위를 의미한다.
        lastRect = new Rect(rect.left, rect.top, rect.right, rect.bottom);

        // While the book view is busy, nothing is drawn and true is returned. In viewer mode the
        // final else draws only the hatch fill of rect.
        if (bookView.isBusy()) {
            result = true;
        } else if (!bookView.isBusy() && !((CalcEditorActivity) getContext()).isViewerMode()) {
            CellRange2 autoFillSelection = ((EditorSheetView) bookView.getActiveSheetView()).autoFillSelection;
            // The entire-row and entire-column flags come from the first range of the sheet
            // selection. They are replaced below when a reference selection is set.
            fromRowHeader = bookView.getActiveSheet().getSelection().getRangeAt(0).isEntireRow((SsBookContext) this.bookView.book);
            fromColumnHeader = bookView.getActiveSheet().getSelection().getRangeAt(0).isEntireColumn(this.bookView.book);

            // Fill and border are drawn only when rect is non-empty, there is no chart shape, and
            // either formula selection mode is off or the formula cell is on the active sheet. The
            // same test gates the handles further down.
            if (!rect.isEmpty() && !bookView.hasChartShape()
                    && (!bookView.isFormulaSelectionMode() || bookView.getFormulaCellHolder().sheetIndex == bookView.getDocument().getActiveSheetIndex())) {
                // draw fill
                Rect mergedRect = this.mergedRect;
                bookView.layoutModel.toViewRect(this.mergedRange, mergedRect);
                // The merged view rect is shifted one pixel up and left, as are copyRect and the
                // dragged-selection rect.
                mergedRect.offset(-1, -1);
                int saveCount = -1;

                if (!mergedRect.isEmpty()) {
                    // Canvas state is saved only when a merged fill is drawn. saveCount stays −1
                    // otherwise, so restoreToCount runs only after a real save.
                    saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
                    drawFill(canvas, mergedRect, false);
                }
                
                // 서식핸들러의영역선택에서 미러링을 해야한다. 
                if(bookView.getActiveSheet().isRightToLeft()){
                    int left = rect.left;
                    int right = rect.right;
                    
                    rect.left = bookView.getWidth() - bookView.getRowHeaderWidth() - (right + 0);
                    rect.right = bookView.getWidth() - bookView.getRowHeaderWidth() - (left + 0);
                }
                
                // The book view's autoFillMode is reset on every draw from whether the active
                // sheet view holds an autoFillSelection.
                bookView.autoFillMode = (autoFillSelection != null);
                if (bookView.autoFillMode) {
                    CellRange range = this.range;
                    CellRange fillRange = autoFillSelection.getRange();
                    int orgFr = fillRange.getLastRow();
                    int orgLr = fillRange.getLastColumn();
                    int fillFr = range.getLastRow();
                    int fillLr = range.getLastColumn();
                    
                    // The shrink fill is drawn only when the current range's last row and last
                    // column are both within the original auto-fill range and at least one is
                    // smaller. Example: the original ends at row 10, column 3 and the current
                    // range at row 6, column 3. Since 6 < 10, left becomes 7 and top stays the
                    // range's first column, so subRange runs from (7, that column) to (10, 3) and
                    // gets a 40% fill.
                    if ((fillFr != orgFr || fillLr != orgLr) && fillFr <= orgFr && fillLr <= orgLr) {
                        int left = this.range.getFirstRow();
                        int top = this.range.getFirstColumn();

                        if (fillFr < orgFr) {
                            left = fillFr + 1;
                        }
                        if (fillLr < orgLr) {
                            top = fillLr + 1;
                        }

                        CellRange subRange = new CellRange();
                        subRange.set(left, top, fillRange.getLastRow(), fillRange.getLastColumn());

                        Rect subRect = new Rect();
                        bookView.layoutModel.toViewRect(subRange, subRect);

                        drawFill(canvas, subRect, true);
                    }
                }

                if (saveCount >= 0) {
                    canvas.restoreToCount(saveCount);
                }
                
                // draw border
                bookView.getActiveSheet().isRightToLeft();
                
                canvas.drawRect(rect, borderPaint);
            }

            // copySheet is compared by reference with the active sheet object.
            if (hasCopyArea && copySheet == this.bookView.activeSheet) {
                Rect copyRect = this.copyRect;
                bookView.layoutModel.toViewRect(copyArea, copyRect);
                copyRect.offset(-1, -1);

                if (!copyRect.isEmpty()) {
                    // Each side moves inward by one density unit, truncated to int. Example:
                    // density 1.5 turns left 10 into 11.
                    copyRect.left += density;
                    copyRect.top += density;
                    copyRect.right -= density;
                    copyRect.bottom -= density;

                    // Calsheet에서도 해야하나?
                    if (bookView.getActiveSheet().isRightToLeft()) {
                        copyRect = mirrorRect(copyRect);
                    }
                    
                    canvas.drawRect(copyRect, copyPaint);
                    result = true;
                }
            }

            Rect draggedSelectionRect = null;

            // The flags are re-derived from selectedArea here. Both the main handles and the
            // dragged handles below use them.
            if (hasCopySource) {
                fromRowHeader = selectedArea.isEntireRow((SsBookContext) bookView.book);
                fromColumnHeader = selectedArea.isEntireColumn((SsBookContext) bookView.book);
                
                // draggedSelectionRect stays null unless selectedArea is on the active sheet and
                // non-empty. isFlickHandleSelected is set only in that case, so the later
                // drawHandles call never gets null.
                if (selectedArea.firstSheet == bookView.getDocument().getActiveSheetIndex()) {
                    draggedSelectionRect = this.selectedRect;
                    bookView.layoutModel.toViewRect(selectedArea, draggedSelectionRect);
                    draggedSelectionRect.offset(-1, -1);

                    if (!draggedSelectionRect.isEmpty()) {
                        if(bookView.getActiveSheet().isRightToLeft()){
                            draggedSelectionRect = mirrorRect(draggedSelectionRect);
                        }
                        
                        canvas.drawRect(draggedSelectionRect, selectedPaint);
                        isFlickHandleSelected = true;
                        result = true;
                    }
                }
            }

            if (!rect.isEmpty() && !bookView.hasChartShape()
                    && (!bookView.isFormulaSelectionMode() || bookView.getFormulaCellHolder().sheetIndex == bookView.getDocument().getActiveSheetIndex())) {
                // draw handles
                drawHandles(canvas, rect, fromRowHeader, fromColumnHeader, false);
            }

            // draw dragged selection handles
            if (isFlickHandleSelected) {
                // The formula-style handles are drawn after the main ones, so they appear on top.
                drawHandles(canvas, draggedSelectionRect, fromRowHeader, fromColumnHeader, true);
            }
        } else {
            result = drawFill(canvas, rect, false);
            
        }

        return result;
    }

    public void setCopyArea(CellRange copyArea, CalcSheet copySheet) {
        
        // A null area clears the flag but still records the given sheet.
        if(copyArea == null){
            this.hasCopyArea = false;
            this.copySheet = copySheet;
        }
        else{
            this.hasCopyArea = true;
            this.copySheet = copySheet;
            this.copyArea.set(copyArea);
        }
    }
}
