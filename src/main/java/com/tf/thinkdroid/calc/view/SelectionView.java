/*
 * Draws the current cell selection over the sheet. setRange stores the selected range and the
 * merged region around its active cell. onDraw maps the range to view pixels through the book
 * view's layout model, stretches it for whole-row or whole-column selections, and passes it to
 * drawSelection. drawSelection checks validation rules and sheet visibility first. It then paints
 * either a plain hatch, or a hatched merged cell with a border and round drag handles placed by
 * row/column state and sheet direction. The scratch rects cellRect, mergedRect and lastRect are
 * reused and changed in place on every draw.
 */
package com.tf.thinkdroid.calc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.MergedCellTable;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.drawing.view.FillPainter;
import com.tf.thinkdroid.R;

/**
 * a view which draws the 'selection' on the spreadsheet. Selection can be a range of cells, pictures and so on.
 */
@SuppressWarnings("serial")
public class SelectionView extends View {

    /**
     * Supplies the active sheet, layout model, pane sizes and the state flags that decide which
     * handles are drawn.
     */
    protected final BookView bookView;
    /**
     * Selected range in cell coordinates, only ever changed through set so the same instance
     * persists; onDraw converts it to pixels on each draw.
     */
    protected CellRange range;
    /**
     * Merged region containing the active cell, or the active cell's own range when it is not
     * merged; painted hatched beneath the border.
     */
    protected CellRange mergedRange;
    /**
     * Scratch rect that onDraw refills with the pixel bounds of range on every draw.
     */
    protected Rect cellRect;
    protected Rect mergedRect;

    /**
     * Fill colour for the drag handles; the two paints below draw the handle body and its inner
     * dot.
     */
    protected Paint fillPaint = null;
    protected Paint handlePaint = null;
    protected Paint handleInnerPaint = null;

    /**
     * Handle radii in pixels, scaled by display density; at density 2 they are 14, 12 and 16 px.
     */
    protected float handleRadius;
    protected float handleInnerRadius;
    protected float handleRadiusLarge;

    /**
     * Copy of the selection rect taken before mirroring or the 8 px extension, used to test
     * whether the selection touches the pane edge.
     */
    protected Rect lastRect = new Rect();

    /**
     * Fill paint tiled with a cross-hatch bitmap; borderPaint strokes the selection outline.
     */
    protected Paint hatchPaint;
    protected Paint borderPaint;
    
    /**
     * constructor
     */
    public SelectionView(BookView bookView, Context context) {
        super(context);

        this.bookView = bookView;

        Resources resources = getResources();

        // hatching for selection
        {
            // Draw both diagonals on a 10x10 bitmap and tile it with a repeating BitmapShader, so
            // any filled rect shows a cross-hatch pattern.
            Paint paint = FillPainter.createPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(resources.getColor(R.color.calc_selection_hatch));
            paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
            Bitmap hatchingBmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(hatchingBmp);
            tmpCanvas.drawLine(0, 0, tmpCanvas.getWidth() - 1, tmpCanvas.getHeight() - 1, paint);
            tmpCanvas.drawLine(tmpCanvas.getWidth() - 1, 0, 0, tmpCanvas.getHeight() - 1, paint);
            Shader shader = new BitmapShader(hatchingBmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // The stroke paint above only drew the tile; hatchPaint is a separate fill paint that
            // carries the shader.
            paint = FillPainter.createPaint();
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shader);
            hatchPaint = paint;

            //border for selection
            paint = FillPainter.createPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(resources.getColor(R.color.calc_selection_fill));
            paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            borderPaint = paint;
        }
        range = new CellRange();
        cellRect = new Rect();
        mergedRange = new CellRange();

        mergedRect = new Rect();

        // The cast requires the context to be an Activity; the handle radii use its default
        // display density.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        handleRadius = 7 * metrics.density;
        handleRadiusLarge = 8 * metrics.density;
        handleInnerRadius = 6 * metrics.density;

        fillPaint = FillPainter.createPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(resources.getColor(R.color.calc_selection_fill));
        fillPaint.setAntiAlias(true);

        handlePaint = FillPainter.createPaint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(resources.getColor(R.color.calc_selection_handle));
        handlePaint.setAntiAlias(true);

        handleInnerPaint = FillPainter.createPaint();
        handleInnerPaint.setStyle(Paint.Style.FILL);
        handleInnerPaint.setColor(resources.getColor(R.color.calc_selection_handle_inner));
        handleInnerPaint.setAntiAlias(true);
    }

    /**
     * Reflects the rect horizontally for right-to-left sheets, in place: with width 500, row
     * header 40, left 10 and right 60, the result is left 400 and right 450. Top and bottom are
     * unchanged.
     */
    protected final Rect mirrorRect(Rect rect) {
        int grid = 0;
        int oldLeft = rect.left + grid;
        int oldRight = rect.right + grid;
        rect.left = bookView.getWidth() - (bookView.getRowHeaderWidth() + oldRight);
        rect.right = bookView.getWidth() - (bookView.getRowHeaderWidth() + oldLeft);
        return rect;
    }

    /**
     * Paints the hatch over a non-empty rect and returns whether anything was painted. On
     * right-to-left sheets it mirrors the caller's rect first, so the caller sees the mirrored
     * values afterwards.
     */
    protected boolean drawFill(Canvas canvas, Rect rect, boolean sticky) {
        boolean drawn = false;
        if (rect.isEmpty() == false) {
            // mirror for right-to-left sheets
            if (bookView.getActiveSheet().isRightToLeft() == true) {
                mirrorRect(rect);
            }
            // Widens the fill by one pixel on the right and bottom so the hatch reaches the rect's
            // last column and row of pixels.
            int grid = 1;
            canvas.drawRect(rect.left, rect.top, rect.right + grid, rect.bottom + grid, hatchPaint);
            drawn = true;
        }
        return drawn;
    }

    public final CellRange getRange() {
        return range;
    }

    /**
     * Returns true only when a plain hatch was drawn; returns false when drawing is blocked, the
     * sheet is hidden, or the selection-mode border and handles were drawn.
     */
    protected boolean drawSelection(Canvas canvas, Rect rect, boolean sticky) {
        boolean drawn = true;

        CalcSheet calcSheet = bookView.getBook().getActiveSheet();
        CvValidationRules rules = calcSheet.getValidationRules();

        // With enabled rules, a forbidden 16384 permission hides the selection entirely. A
        // forbidden 1024 permission hides it only when the active cell's format is locked.
        if (rules != null && rules.isEnabled()) {
            if (!rules.isAllowed(16384)) {
                return false;
            }
            if (!rules.isAllowed(1024)) {
                CellRange2 cellRange = calcSheet.getSelection();
                int row = cellRange.getActiveRow();
                int col = cellRange.getActiveColumn();
                if (calcSheet.getCellFormat(row, col).isLocked()) {
                    return false;
                }
            }
        }

        // Sheet visibility value 2 draws nothing.
        if (calcSheet.getVisibility() == 2) {
            drawn = false;
        } else {

            // Snapshot taken before mirroring or the handle extension changes rect.
            lastRect.set(rect);

            CalcViewerActivity viewerActivity = (CalcViewerActivity) getContext();
            // Read-only viewers, or views outside selection mode, get only the hatch fill, with no
            // border or handles.
            if (viewerActivity.isReadOnly() == true || !bookView.isSelectionMode()) {
                drawn = drawFill(canvas, rect, sticky);
            } else {

                // Whole-row and whole-column state is read from the first range of the sheet's
                // selection, not from the range field.
                boolean wholeColumns = bookView.getActiveSheet().getSelection().getRangeAt(0).isEntireColumn((SsBookContext) bookView.book);
                boolean wholeRows = bookView.getActiveSheet().getSelection().getRangeAt(0).isEntireRow(bookView.book);
                if (rect.isEmpty() == false) {
                    Rect mergedRect = this.mergedRect;
                    // Merged bounds get the same one-pixel offset that onDraw applies to the main
                    // rect, so the hatch lines up under the border.
                    bookView.layoutModel.toViewRect(mergedRange, mergedRect);
                    // offset left and top by 1 pixel
                    mergedRect.offset(-1, -1);
                    // count stays -1 unless the canvas was saved, so restoreToCount runs only
                    // after a matching save.
                    int count = -1;
                    if (mergedRect.isEmpty() == false) {
                        count = canvas.save(Canvas.CLIP_SAVE_FLAG);
                        drawFill(canvas, mergedRect, false);
                    }

                    //To set mirror of main rect
                    if (bookView.getActiveSheet().isRightToLeft() == true) {
                        mirrorRect(rect);
                    }

                    if (count >= 0) {
                        canvas.restoreToCount(count);
                    }

                    if (bookView.getActiveSheet().isRightToLeft() == true) {
                        canvas.drawRect(rect, borderPaint);
                    } else {
                        canvas.drawRect(rect, borderPaint);
                    }
                }

                if (rect.isEmpty() == false) {
                    // On an unfrozen sheet, a selection ending at the pane's last pixel is
                    // extended by 8 px. With a pane 800 wide and lastRect.right 799, rect.right
                    // becomes 807, so the right edge, or else the bottom, and its handles sit past
                    // the visible edge.
                    if (bookView.getBook().getActiveSheet().isFrozen() == false && lastRect.right == bookView.getSheetViewWidth(bookView.getActiveSheetView().getPane()) - 1) {
                        rect.right += 8;
                    } else if (bookView.getBook().getActiveSheet().isFrozen() == false && lastRect.bottom == bookView.getSheetViewHeight(bookView.getActiveSheetView().getPane()) - 1) {
                        rect.bottom += 8;
                    }

                    ShapeRectCalculator layoutModel = bookView.getLayoutModel();
                    // No handles when the selection is both whole columns and whole rows, meaning
                    // every cell.
                    if (wholeColumns == false || wholeRows == false) {
                        // Whole-column handles sit at half of rect.bottom on the left and right
                        // edges. The left one is drawn only if it fits inside the view or column 0
                        // is the left column. The large ringed form is used while the sheet is
                        // dirty or a drag is in progress.
                        if (wholeColumns == true) {
                            if (bookView.sheetDirty == false && bookView.dragging == false) {
                                canvas.drawCircle(rect.right, rect.bottom / 2, handleRadius, fillPaint);
                                if (rect.left - handleRadius > 0 || layoutModel.getLeftColumn() == 0) {
                                    canvas.drawCircle(rect.left, rect.bottom / 2, handleRadius, fillPaint);
                                }
                            } else {
                                canvas.drawCircle(rect.right, rect.bottom / 2, handleRadiusLarge, fillPaint);
                                canvas.drawCircle(rect.right, rect.bottom / 2, handleInnerRadius, handleInnerPaint);
                                if (rect.left - handleRadiusLarge > 0 || layoutModel.getLeftColumn() == 0) {
                                    canvas.drawCircle(rect.left, rect.bottom / 2, handleRadiusLarge, fillPaint);
                                    canvas.drawCircle(rect.left, rect.bottom / 2, handleInnerRadius, handleInnerPaint);
                                }
                            }
                        } else if (wholeRows == true) {
                            // Whole-row handles sit at half of rect.right on the top and bottom
                            // edges. The top one is drawn only if it fits or row 0 is the top row.
                            // The ringed form is used while an overlay is visible or auto-scroll
                            // runs.
                            if (bookView.overlayVisible == false && bookView.autoScroll == false) {
                                if (rect.top - handleRadius > 0 || layoutModel.getTopRow() == 0) {
                                    canvas.drawCircle(rect.right / 2, rect.top, handleRadius, fillPaint);
                                }
                                canvas.drawCircle(rect.right / 2, rect.bottom, handleRadius, fillPaint);
                            } else {
                                if (rect.top - handleRadiusLarge > 0 || layoutModel.getTopRow() == 0) {
                                    canvas.drawCircle(rect.right / 2, rect.top, handleRadiusLarge, fillPaint);
                                    canvas.drawCircle(rect.right / 2, rect.top, handleInnerRadius, handleInnerPaint);
                                }
                                canvas.drawCircle(rect.right / 2, rect.bottom, handleRadiusLarge, fillPaint);
                                canvas.drawCircle(rect.right / 2, rect.bottom, handleInnerRadius, handleInnerPaint);
                            }
                        } else if (bookView.isSelectionModeEnabled()) {
                            if (bookView.getActiveSheet().isRightToLeft() == true) {
                                canvas.drawCircle(rect.left, rect.bottom, handleRadius, fillPaint);
                            } else {
                                canvas.drawCircle(rect.right, rect.bottom, handleRadius, fillPaint);
                            }
                        } else {
                            if (bookView.getActiveSheet().isRightToLeft() == true) {
                                canvas.drawCircle(rect.left, rect.bottom, handleRadius, fillPaint);
                            } else {
                                canvas.drawCircle(rect.right, rect.bottom, handleRadius, fillPaint);
                            }
                        }
                    }
                }
                drawn = false;
            }
        }
        return drawn;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // cellRect is reused, so its previous contents are overwritten here.
        Rect rect = cellRect;
        bookView.layoutModel.toViewRect(range, rect);
        // offset left and top by 1 pixel
        rect.offset(-1, -1);
        // Whole-column selections reach down through the combined height of sheet views 3 and 1,
        // and whole-row selections reach across the widths of views 3 and 2, instead of stopping
        // at the range's last cell.
        if (bookView.getActiveSheet().getSelection().getRangeAt(0).isEntireColumn((SsBookContext) bookView.book) == true) {
            rect.bottom = bookView.getSheetViewHeight(3) + bookView.getSheetViewHeight(1);
        }
        if (bookView.getActiveSheet().getSelection().getRangeAt(0).isEntireRow(bookView.book) == true) {
            rect.right = bookView.getSheetViewWidth(3) + bookView.getSheetViewWidth(2);
        }

        drawSelection(canvas, rect, false);
    }

    /**
     * Copies the bounds into the existing range object; a null argument resets it with set(0, 0)
     * rather than storing null.
     */
    public void setRange(CellRange range) {
        if (range == null) {
            this.range.set(0, 0);
        } else {
            this.range.set(range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn());
        }
    }

    /**
     * Copies the selection's range, then works out the merged region around the active cell. If
     * the book view, book or active sheet is missing it returns early and mergedRange keeps its
     * previous value.
     */
    public void setRange(CellRange2 range) {
        setRange(range.getRange());

        CalcDocument book = (bookView == null ? null : bookView.book);
        CalcSheet activeSheet = (book == null ? null : book.getActiveSheet());
        if (bookView == null || book == null || activeSheet == null) {
            return;
        }
        MergedCellTable mergedCells = activeSheet.getMergedCells();
        CellRange r = range.getActiveCellRange();
        CellRange merged = null;
        // A NullPointerException from the merged-cell lookup is treated as no merge, so the active
        // cell range is used.
        try {
            merged = mergedCells.getMergedRange(r);
        } catch (NullPointerException e) {
        }
        mergedRange.set(merged == null ? (CellArea) r : (CellArea) merged);
    }
}
