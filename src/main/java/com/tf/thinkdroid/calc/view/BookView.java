/*
 * Shows one sheet of a spreadsheet as up to four cell panes, split by frozen rows and columns,
 * with frozen and scrolling row and column headers, a corner header, a selection overlay and a
 * helper layer. A single ShapeRectCalculator, held in layoutModel, keeps the scroll offsets,
 * frozen sizes and cell geometry; applySheet hands that one instance to every pane and header, and
 * the converters here move between view pixels and cell bounds through it. Incoming property
 * events go first to handlePropertyEvent; any it does not consume go on to the layout model and
 * then to the panes, headers and helper layer registered in initViews. Pinch zoom records a pivot
 * and fires pivotZoomStarted, pivotZoomAdjusting and pivotZoomAdjusted events, and
 * handlePropertyEvent turns those same event names into setZoomFactor calls. onLayout places
 * nothing until setBook or refreshLayout has turned layout on.
 */
package com.tf.thinkdroid.calc.view;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tf.base.BuildFlags;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartSheetData;
import com.tf.cvcalc.doc.BookAccessor;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtils;
import com.tf.drawing.util.RotationUtil;
import com.tf.spreadsheet.doc.BookAccessorAdapter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRangeSet;
import com.tf.spreadsheet.doc.CellSelection;
import com.tf.spreadsheet.doc.DocumentRegistry;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcImageUtil;
import com.tf.thinkdroid.calc.util.ClipLabels;
import com.tf.thinkdroid.calc.view.data.ColumnInfo;
import com.tf.thinkdroid.calc.view.data.RowInfo;
import com.tf.thinkdroid.calcchart.EventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.RowScrollPosition;
import com.tf.thinkdroid.calcchart.view.data.ScrollPosition;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.DrawableDragShadowBuilder;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.io.File;
import com.tf.thinkdroid.R;

/**
 * Serves as its own gesture listener, scale listener and property-event listener, so the detectors
 * built in initViews call back into onDown, onScroll, onScale and the related methods on this
 * object.
 */
public class BookView extends ViewGroup implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, BookEventListener {

    /**
     * 시트와 관련된 모든 UI 요소들의 상태값을 정의해 주는 Layout 모델.
     */
    public ShapeRectCalculator layoutModel;
    public float zoomScale;

    /**
     * Overlay that draws the selected cell range over the panes; initViews hides it, and it
     * becomes visible only through setCellSelectionVisible.
     */
    public SelectionView selectionView;

    /**
     * Corner view where the two header strips meet; it is the only child added in initViews, and
     * the other children are added by the first setBook.
     */
    protected SheetHeaderView sheetHeader;
    /**
     * Headers for the frozen columns and frozen rows; initViews marks them frozen, and onLayout
     * hides them with layoutView when nothing is frozen.
     */
    protected ColHeaderView frozenColHeader;
    protected RowHeaderView frozenRowHeader;
    /**
     * Headers for the scrolling columns and rows; their width and height are the header offsets
     * that the pixel and cell converters add or subtract.
     */
    protected ColHeaderView colHeader;
    protected RowHeaderView rowHeader;

    /**
     * top left cell area view.
     */
    protected SheetView topLeftSheet;
    /**
     * top right cell area view.
     */
    protected SheetView topRightSheet;
    /**
     * bottom left cell area view.
     */
    protected SheetView bottomLeftSheet;
    /**
     * bottom right cell area view. 가장 일반적으로 보이는 셀 영역.
     */
    protected SheetView bottomRightSheet;

    /**
     * Search view whose screen area computeVisibleBounds keeps clear while the view controller
     * reports it as shown.
     */
    protected FinderView finder;
    /**
     * Common ancestor of this view and the finder, used as the shared frame when both bounds are
     * measured in computeVisibleBounds.
     */
    protected ViewParent finderParent;
    public CalcDocument book;
    /**
     * Sheet now on screen; set by onActiveSheetChanged, and compared by identity in onSheetLoaded.
     */
    public CalcSheet activeSheet;

    /**
     * Set to true as the last step of initViews, after every child view and detector exists.
     */
    public boolean initialized;
    /**
     * Layer laid out over the whole view whatever the pane split; it receives the re-fired
     * property events and the frozen split point.
     */
    protected HelperLayerView helperLayer;
    /**
     * Last bounds passed to onLayout, stored even while layout is off, so refreshLayout can replay
     * them; they are all zero before the first layout pass.
     */
    private int layoutLeft;
    private int layoutTop;
    private int layoutRight;
    private int layoutBottom;
    /**
     * Off until setBook or refreshLayout; while false, onLayout only records its bounds and places
     * no children.
     */
    private boolean layoutEnabled;
    /**
     * Range that clampZoom holds every zoom to; setZoomLimits replaces both values after checking
     * them.
     */
    private float minZoom = 0.25f;
    private float maxZoom = 4.0f;
    /**
     * Autofitter for the current book; created in setBook and used only by selectCell.
     */
    ColumnAutofitter documentEditor;
    /**
     * visible영역을 셀단위가 아닌 픽셀단위로 계산해 놓음.
     */
    protected Rectangle visibleBounds = new Rectangle();
    /**
     * Scale detector for pinches; onTouchEvent feeds it only the events that the gesture detector
     * does not report as handled.
     */
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Fans the property events that handlePropertyEvent does not consume out to the helper layer,
     * the four panes and the four headers.
     */
    private PropertyChangeSupport propertyChangeSupport;
    /**
     * Reused for each scroll target that ensureCellVisible and scrollToCell compute, so those
     * calls allocate no Point.
     */
    private Point scrollPoint = new Point();
    /**
     * Reused by onLayout to hold the header sizes and frozen split edges.
     */
    private Rect layoutRect = new Rect();
    /**
     * Receives every event sent through forwardEvent; those events are dropped while it is null,
     * that is before setEventNotifier has been called.
     */
    private EventNotifier eventNotifier;
    public boolean selectionMode; // "selectionMode" 이벤트로 변경되는 상태값
    boolean selectionModeEnabled = false; // 사용자가 편집->선택모드의 On/Off 설정
    /**
     * True from onScaleBegin until onScaleEnd, and reported by isScaling.
     */
    private boolean scaling = false;
    /**
     * While true, onScale ignores the pinch; onScaleEnd clears it and returns without firing a
     * final zoom.
     */
    private boolean zoomSuppressed;
    public boolean zoomAdjusted;
    /**
     * Holds the state at the start of a pinch or of startPivotZoom: starting zoom, focus point,
     * quadrant, and for unfrozen sheets the cell under the focus with fractional offsets. It is
     * created lazily and reused for later gestures.
     */
    private BaseTextEditor pivotZoom;
    /**
     * Finger span at onScaleBegin, truncated to whole pixels; onScale divides the current span by
     * it, and lowers it when the zoom would fall below the minimum.
     */
    private float initialSpan;
    /**
     * Event object that the pivot-zoom methods fill with set before each forwardEvent call.
     */
    protected CVMutableEvent mutableEvent = new CVMutableEvent(this);
    /**
     * A second layout model, built at zoom 1.0 and used only to convert shape bounds in
     * updateSheetShapeBounds; the activeBook event sets it back to null so the next call builds a
     * new one.
     */
    private ShapeRectCalculator shapeBoundsModel;
    public boolean overlayVisible = false;
    public boolean autoScroll = false;
    public boolean dragging = false;
    public boolean sheetDirty = false;

    /**
     * Value that refreshCellSelection fires as the selection-box visibility.
     */
    public boolean cellSelectionVisible = false;
    /**
     * While true, onGenericMotionEvent works out no visible area, so hover events are still
     * consumed but cause no hover scrolling.
     */
    private boolean showDialog;
    /**
     * True between the pivotZoomStarted and pivotZoomAdjusted events; while set, zoom events are
     * consumed and setZoomFactor fires no zoom event of its own.
     */
    private boolean pivotZoomActive = false;

    /**
     * Pen-hover fling callbacks; both negate the velocities before asking the layout model, so the
     * content moves opposite to the hover direction.
     */
    private SamsungUtils.SPenHoverFlingListener spenHoverListener;

    /**
     * Instantiates a new table view.
     * @param context the context
     */
    public BookView (Context context) {
        super(context);
        // All three constructors build the same child views through initViews; the panes, headers
        // and overlays are attached only when setBook first runs.
        initViews(context);
    }

    /**
     * Instantiates a new table view.
     * @param context the context
     * @param attrs the attributes with this View
     */
    public BookView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Instantiates a new table view.
     * @param context the context
     * @param attrs the attributes with this View
     * @param defStyle default style attributes
     */
    public BookView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Rejects zoom values that cannot scale anything: zero, negatives, positive infinity and NaN.
     * For example 0f or -1f throws, and 0.01f passes.
     */
    private static void checkZoom (float zoom) {
        if (zoom <= 0 || zoom == Float.POSITIVE_INFINITY || Float.isNaN(zoom)) {
            throw new IllegalArgumentException("invalid zoom value: " + zoom);
        }
    }

    /**
     * Returns the child's bounds in the coordinates of an ancestor, reusing the given rectangle or
     * making one if it is null. The start is the child's position within its own parent; each
     * ancestor's left and top are added until the given parent is reached. Example: a child at
     * (10,20) inside a view placed at (5,5) in the parent gives (15,25). The walk also stops at
     * the first parent that is not a View.
     */
    private static Rectangle getBoundsInParent (ViewParent parent, View child, Rectangle bound) {

        if (bound == null) {
            bound = new Rectangle();
        }
        int x = child.getLeft();
        int y = child.getTop();
        int w = child.getRight() - x;
        int h = child.getBottom() - y;
        bound.setBounds(x, y, w, h);

        // Starts from the child's parent, so a child whose parent is the given parent keeps its
        // own left and top unchanged.
        View target = (View)child.getParent();
        while (target != parent) {
            bound.x += target.getLeft();
            bound.y += target.getTop();
            if (!(target.getParent() instanceof View)) {
                break;
            }
            target = (View)target.getParent();
        }

        return bound;
    }

    /**
     * Lays out a child and hides it when the box is empty. A pane for frozen columns gets left ==
     * right when nothing is frozen, so it becomes GONE rather than an invisible zero-width view.
     */
    private static void layoutView (View view, int left, int top, int right, int bottom) {
        view.layout(left, top, right, bottom);
        if (left < right && top < bottom) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bounds of a shape and, recursively, of its children.
     * @param model the layout model used for cell bounds
     * @param shape the shape to update
     * @param bounds the pixel bounds of the shape
     * @param parentBounds the pixel bounds of the parent shape, or null for a top-level shape
     */
    private static void updateShapeBounds (ShapeRectCalculator model, IShape shape, Rectangle bounds,
        Rectangle parentBounds) {
        int index = 0;
        // For a rotation that RotationUtil treats as vertical, width and height are swapped first;
        // the children and the stored bounds are then all worked out from the swapped rectangle.
        if (RotationUtil.isVertical(shape.getRotation())) {
            RotationUtil.swapSize(bounds);
        }
        // Group children are updated before the group: each child's ChildBounds are made absolute
        // against this shape's pixel bounds, and in the recursion they are stored back as ratios
        // of those bounds.
        if (shape instanceof GroupShape) {
            ShapeRange range = ((GroupShape)shape).getChildren().toShapeRange();
            for (; index < range.size(); index++) {
                IShape child = range.get(index);
                updateShapeBounds(model, child, ((ChildBounds)child.getBounds()).toAbsolute(bounds), bounds);
            }
        } else if (shape instanceof CVHostControlShape) {
            ChartModel chart = ((CVHostControlShape)shape).getChart();
            if (chart != null) {
                ShapeContainer shapes = chart.getShapes();
                int count = shapes.size();
                for (; index < count; index++) {
                    IShape child = shapes.get(index);
                    updateShapeBounds(model, child, ((ChildBounds)child.getBounds()).toAbsolute(bounds), bounds);
                }
            }
        }
        ShapeBounds shapeBounds;
        // Top-level shapes are anchored to cells through the model, while child shapes store ratio
        // bounds relative to their parent's pixel rectangle.
        if (parentBounds == null) {
            shapeBounds = model.toCellBounds(bounds, true);
        } else {
            RatioBounds ratioBounds = DrawingUtils.toRatioBounds(parentBounds, bounds);
            shapeBounds = new ChildBounds(ratioBounds);
        }
        shape.setBounds(shapeBounds);
    }

    private void initViews (Context context) {
        setWillNotDraw(false);

        // A first model built from the context only; applySheet later updates this same instance
        // for each sheet, and every pane and header shares it.
        layoutModel = new ShapeRectCalculator(context);

        // The quad numbers passed here, 0 top left, 1 top right, 2 bottom left, 3 bottom right,
        // are the numbering that getSheetViewAt, getSheetIndex and the size getters use.
        sheetHeader = createSheetHeader(context);
        helperLayer = new HelperLayerView(context);
        selectionView = createSelectionView(context);
        topLeftSheet = createSheetView(context, 0);
        topRightSheet = createSheetView(context, 1);
        bottomLeftSheet = createSheetView(context, 2);
        bottomRightSheet = createSheetView(context, 3);
        frozenColHeader = createColHeader(context, 0);
        colHeader = createColHeader(context, 1);
        frozenRowHeader = createRowHeader(context, 0);
        rowHeader = createRowHeader(context, 2);

        // Fixes each header's role; the frozen headers are the ones layoutView hides when no rows
        // or columns are frozen.
        frozenColHeader.setFrozen(true);
        frozenRowHeader.setFrozen(true);
        colHeader.setFrozen(false);
        rowHeader.setFrozen(false);

        // Registers the views that should receive the property events that propertyChange does not
        // consume.
        PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        pcs.addPropertyChangeListener(helperLayer);

        pcs.addPropertyChangeListener(topLeftSheet);
        pcs.addPropertyChangeListener(topRightSheet);
        pcs.addPropertyChangeListener(bottomLeftSheet);
        pcs.addPropertyChangeListener(bottomRightSheet);

        pcs.addPropertyChangeListener(frozenRowHeader);
        pcs.addPropertyChangeListener(rowHeader);
        pcs.addPropertyChangeListener(frozenColHeader);
        pcs.addPropertyChangeListener(colHeader);

        propertyChangeSupport = pcs;

        // Layout 및 위젯 추가..
        addView(sheetHeader);

        // Drawing cache is turned off, and the gesture detectors below call back into this object.
        setDrawingCacheEnabled(false);
        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, this);

        selectionMode = false;

        // The selection overlay stays hidden until a cellSelectionVisibility event or
        // setCellSelectionVisible shows it.
        selectionView.setVisibility(View.GONE);

        spenHoverListener = new SamsungUtils.SPenHoverFlingListener() {

            @Override
            public boolean isMoreScroll(float velocityX, float velocityY) {
                // Negated velocities: a hover fling in one direction scrolls the content the
                // opposite way, and isMoreScroll reports whether the model can still move that
                // way.
                return layoutModel.canScrollBy(-velocityX, -velocityY);
            }

            @Override
            public void onFling(float velocityX, float velocityY) {
                layoutModel.fling(this, -velocityX, -velocityY);
            }
        };

        // Set last, so it is true only after every child view, listener and detector has been
        // created.
        initialized = true;
    }

    private void onActiveSheetChanged (CalcSheet newSheet) {

        CalcSheet oldSheet = activeSheet;
        // Skips the rebuild when the same sheet object comes back at the same index. On the first
        // call activeSheet is null, so the identity test fails before getIndex runs.
        if (oldSheet == newSheet && oldSheet.getIndex() == newSheet.getIndex()) {
            return;
        }
        activeSheet = newSheet;

        // The model must be rebuilt for the new sheet before the selection visibility is re-fired
        // and the layout requested, since both read it.
        applySheet(activeSheet);

        ((CalcViewerActivity)getContext()).updateFormatItem();

        // Re-fires the stored selection-box visibility for the new sheet, then asks for a fresh
        // layout pass.
        refreshCellSelection();
        requestLayout();
    }

    /**
     * Gets the active sheet.
     */
    public CalcSheet getActiveSheet () {
        return activeSheet;
    }

    /**
     * Shows a sheet the reader has just read when it is the active one.
     */
    public final void onSheetLoaded (CalcSheet sheet) {
        // Only a sheet that is the same object as the active one is applied; sheets loaded in the
        // background change nothing on screen.
        if (book != null && sheet == activeSheet) {
            applySheet(sheet);
        }
    }

    /**
     * Gets the actual document.
     */
    public CalcDocument getBook () {
        return book;
    }

    public final boolean isSelectionModeEnabled () {
        return selectionModeEnabled;
    }

    /**
     * 시트에 대한 정보를 표시하는 View를 반환.
     */
    public final SheetHeaderView getSheetHeader () {
        return sheetHeader;
    }

    /**
     * 전체 Layout을 다시 계산하게 함.
     */
    public final void refreshLayout () {
        // Turns layout on and replays onLayout with the last recorded bounds; before any real
        // layout pass these are all zero, so the children get empty boxes.
        layoutEnabled = true;
        onLayout(true, layoutLeft, layoutTop, layoutRight, layoutBottom);
    }

    public final float getZoomFactor () {
        // Read from the active sheet, where setZoomFactor stores the clamped value, not from the
        // layout model.
        return activeSheet.getZoom();
    }

    public final ShapeRectCalculator getLayoutModel () {
        return layoutModel;
    }

    public final void scrollUp () {
        layoutModel.scrollUp();
    }

    public final void scrollDown () {
        layoutModel.scrollDown();
    }

    public final void scrollLeft () {
        layoutModel.scrollLeft();
    }

    public final void scrollRight () {
        layoutModel.scrollRight();
    }

    public final void scrollToTop () {
        layoutModel.scrollToTop();
    }

    public final void scrollToBottom () {
        layoutModel.scrollToBottom();
    }

    public final int getHorizontalScrollPosition () {
        return layoutModel.getHorizontalScrollPosition();
    }

    public final int getVerticalScrollPosition () {
        return layoutModel.getVerticalScrollPosition();
    }

    public final int getRowHeaderWidth () {
        // Header sizes as last laid out; both are 0 before the first layout pass.
        return rowHeader.getWidth();
    }

    public final int getColHeaderHeight () {
        return colHeader.getHeight();
    }

    public final boolean isCellSelectionShown () {
        // True only while the overlay exists and is VISIBLE; GONE and INVISIBLE both count as not
        // shown.
        return (selectionView != null && selectionView.getVisibility() == View.VISIBLE);
    }

    public final boolean isScaling () {
        return scaling;
    }

    /** What the book view draws for: its screen. */
    public final Object getViewContext () {
        return getContext();
    }

    /** The pane that shows the active cell. */
    public final SheetView getCurrentSheetView () {
        return getActiveSheetView();
    }

    /**
     * Maps the sheet's stored active pane to one of the four views. A top pane counts as top only
     * if rows are frozen, and a left pane as left only if columns are frozen; type is 0 plus 2 for
     * bottom and plus 1 for right. Example: pane 1 with three frozen rows and no frozen columns
     * gives top true and left false, so type 1, topRightSheet. On an unfrozen sheet every pane
     * maps to bottomRightSheet.
     */
    public final SheetView getActiveSheetView () {
        CalcSheet sheet = getActiveSheet();
        int pane = sheet.getActivePane(); // the file's numbering: 3 top left, 1 top right, 2 bottom left, 0 bottom right
        // rows or columns not frozen are shown by the bottom or right panes (the only one of a sheet not frozen)
        boolean top = (pane == 3 || pane == 1) && sheet.isFrozen() && sheet.getFreezeRow() > 0;
        boolean left = (pane == 3 || pane == 2) && sheet.isFrozen() && sheet.getFreezeColumn() > 0;
        short type = (short) ((top ? 0 : 2) + (left ? 0 : 1));
        SheetView activeSheetView =
            (type == 0) ? topLeftSheet
                : (type == 1) ? topRightSheet
                    : (type == 2) ? bottomLeftSheet : bottomRightSheet;
        return activeSheetView;
    }

    public final ShapeContainer getSelectedShapes () {
        // Selected shapes are held by the activity, not by this view.
        return ((CalcViewerActivity)getContext()).getShapeRange();
    }

    // Drag & Drop 및 클립보드 관련
    public final void startCopyDrag () {
        // Starts a drag from the current selection: selected shapes become an image, a single cell
        // becomes plain text, and a larger range becomes an image. No drag starts while a header
        // is being resized or a cell is being edited.
        CalcViewerActivity context = (CalcViewerActivity)getContext();

        // 헤더가 사용 중이면 drag & drop 하지 않음.
        if (frozenRowHeader.resizing || rowHeader.resizing || frozenColHeader.resizing || colHeader.resizing
            || context.getViewController().isEditing()) {
            return;
        }

        ClipData data;

        Drawable drawable;
        // Shape drags carry a file URI of a saved image; when the image cannot be saved, no drag
        // starts.
        if (context.getShapeRange() != null && context.getShapeRange().size() > 0) {
            File dragAndDropShareImage = CalcImageUtil.saveShareImage(context, true);
            if (dragAndDropShareImage == null) {
                return;
            }
            data =
                ClipData.newUri(context.getContentResolver(), ClipLabels.getLabel(),
                    Uri.fromFile(dragAndDropShareImage));
            drawable = context.getResources().getDrawable(R.drawable.calc_drag_shapes);
        } else {
            // Only the first range of the selection is used; a whole row or whole column is never
            // dragged.
            CellRange range = activeSheet.getSelection().getRangeAt(0);

            if (range.isEntireColumn((SsBookContext)activeSheet) || range.isEntireRow((SsBookContext)activeSheet)) {
                return;
            }

            // A single cell is dragged as text. The loops walk only that one cell, so the text is
            // the cell's value, for example "12", or "\n" when the cell is empty.
            if ((range.getRowCount() == 1) && (range.getColumnCount() == 1)) {
                CalcSheet sheet = activeSheet;
                String text;
                if (sheet != null && range != null) {
                    int row = range.getFirstRow();
                    int lastRow = range.getLastRow();
                    int firstCol = range.getFirstColumn();
                    int lastCol = range.getLastColumn();
                    StringBuilder builder = new StringBuilder();
                    for (; row <= lastRow; row++) {
                        for (int col = firstCol; col <= lastCol; col++) {
                            Object value = sheet.getCellValue(row, col);
                            if (value != null) {
                                builder.append(value);
                            }
                            if (col < lastCol) {
                                builder.append(' ');
                            }
                        }
                        if (row < lastRow) {
                            builder.append('\n');
                        }
                    }
                    // An empty builder gets a newline, so an empty cell still yields non-empty
                    // clip text.
                    if (builder.length() == 0) {
                        builder.append('\n');
                    }
                    text = builder.toString();
                } else {
                    text = "";
                }

                if (text == null) {
                    text = "";
                }

                data = ClipData.newPlainText(ClipLabels.getLabel(), text);
                drawable = context.getResources().getDrawable(R.drawable.calc_drag_cells);
            } else {
                // cell 영역을 이미지로 저장.
                File dragAndDropShareImage = CalcImageUtil.saveShareImage(context, false);
                // A multi-cell range is dragged as an image of the cells; when the image cannot be
                // saved, no drag starts.
                if (dragAndDropShareImage == null) {
                    return;
                }
                data =
                    ClipData.newUri(context.getContentResolver(), ClipLabels.getLabel(),
                        Uri.fromFile(dragAndDropShareImage));
                drawable = context.getResources().getDrawable(R.drawable.calc_drag_cells_image);
            }
        }

        // The drag shadow is 100 dp square, for example 200 by 200 pixels on a screen with display
        // density 2.0.
        int thumbSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context
            .getResources().getDisplayMetrics());

        View.DragShadowBuilder shadowBuilder =
            new DrawableDragShadowBuilder(this, drawable, thumbSize, thumbSize);
        // The drag starts on the activity's surface view with this view as local state, so drop
        // handlers can tell the drag came from here.
        context.getSurfaceView().startDrag(data, shadowBuilder, this, 0);
    }

    /**
     * Height of the pane with the given quad number, 0 top left, 1 top right, 2 bottom left, 3
     * bottom right; any other number gives 0.
     */
    public final int getSheetViewHeight (int quadType) {
        int qType =
            (quadType == 3) ? (bottomRightSheet.getHeight())
                : (quadType == 1) ? (topRightSheet.getHeight())
                    : (quadType == 2) ? (bottomLeftSheet
                        .getHeight())
                        : (quadType == 0) ? topLeftSheet
                            .getHeight() : 0;
        return qType;
    }

    /**
     * Width of the pane with the given quad number, on the same numbering as getSheetViewHeight;
     * any other number gives 0.
     */
    public final int getSheetViewWidth (int quadType) {
        int quadWidth =
            (quadType == 3) ? bottomRightSheet.getWidth()
                : (quadType == 1) ? topRightSheet
                    .getWidth()
                    : (quadType == 2) ? bottomLeftSheet
                        .getWidth() : (quadType == 0) ? topLeftSheet
                        .getWidth() : 0;
        return quadWidth;
    }

    /**
     * Reverse of getSheetViewAt; anything that is not one of the first three panes, null included,
     * is reported as 3.
     */
    public final int getSheetIndex (SheetView sheet) {
        int index = 0;

        if (topLeftSheet == sheet) {
            index = 0;
        } else if (topRightSheet == sheet) {
            index = 1;
        } else if (bottomLeftSheet == sheet) {
            index = 2;
        } else {
            index = 3;
        }

        return index;
    }

    /**
     * RectF point를 실제 도큐먼트의 Cell 위치로 계산 one cell only.
     * @param rec
     * @return
     */
    @Deprecated
    public final BoundsShape convertToCell (RectF rec) {
        // Turns a rectangle in this view's coordinates into cell bounds, changing the given RectF.
        // The header sizes are removed first. A point at or past the frozen width is then mapped
        // through the scrolling offset less the frozen width, and a point before it through the
        // frozen pane's offset. Example: row header 40, no frozen columns, scrollX[1] 500, left
        // 140 gives 100, then 600.
        if (rec == null) {
            return null;
        }
        ShapeRectCalculator model = layoutModel;
        float left =
            rec.left
                    - (model.bookView == null ? 0 : model.bookView.rowHeader.getWidth());
        float top =
            rec.top
                    - (model.bookView == null ? 0 : model.bookView.colHeader.getHeight());
        float fromLeft =
            model.frozenWidth <= 0 || left >= model.frozenWidth ? model.scrollX[1] - model.frozenWidth + left
                : model.scrollX[0] + left;
        float fromTop =
            model.frozenHeight <= 0 || top >= model.frozenHeight ? model.scrollY[1] - model.frozenHeight + top
                : model.scrollY[0] + top;
        rec.left = fromLeft;
        rec.top = fromTop;
        return model.toCellBoundsF(rec, false);
    }

    /**
     * Like convertToCell, but without removing the header sizes. The frozen or scrolling side is
     * chosen by the given point, or by the rectangle's centre when point is null. offsetTo moves
     * the whole rectangle, so its width and height are kept.
     */
    public final BoundsShape convertToCellWithPoint (RectF rectVal, PointF point) {
        if (rectVal == null) {
            return null;
        }
        ShapeRectCalculator model = layoutModel;

        float left = rectVal.left;
        float top = rectVal.top;

        float fromLeft =
            model.frozenWidth <= 0 || (point == null ? rectVal.centerX() : point.x) >= model.frozenWidth ? model.scrollX[1]
                - model.frozenWidth + left
                : model.scrollX[0] + left;
        float fromTop =
            model.frozenHeight <= 0 || (point == null ? rectVal.centerY() : point.y) >= model.frozenHeight ? model.scrollY[1]
                - model.frozenHeight + top
                : model.scrollY[0] + top;
        rectVal.offsetTo(fromLeft, fromTop);

        return model.toCellBoundsF(rectVal, false);
    }

    /**
     * Integer version of convertToCell for a Rectangle, which is changed in place: headers are
     * removed, then the frozen or scrolling offset is applied depending on left and top against
     * the frozen width and height.
     */
    public final BoundsShape convertRectToCell (Rectangle rectangle) {
        if (rectangle == null) {
            return null;
        }
        ShapeRectCalculator model = layoutModel;
        int left =
            rectangle.x
                    - (model.bookView == null ? 0 : model.bookView.rowHeader.getWidth());
        int top =
            rectangle.y
                    - (model.bookView == null ? 0 : model.bookView.colHeader.getHeight());
        int fromLeft =
            model.frozenWidth <= 0 || left >= model.frozenWidth ? model.scrollX[1] - model.frozenWidth + left
                : model.scrollX[0] + left;
        int fromTop =
            model.frozenHeight <= 0 || top >= model.frozenHeight ? model.scrollY[1] - model.frozenHeight + top
                : model.scrollY[0] + top;
        rectangle.x = fromLeft;
        rectangle.y = fromTop;
        return model.toCellBounds(rectangle, false);
    }

    /**
     * The factory methods are protected so that subclasses can supply their own pane, selection
     * and header views.
     */
    protected SelectionView createSelectionView (Context context) {
        return new SelectionView(this, context);
    }

    protected SheetView createSheetView (Context context, int quadType) {
        return new SheetView(this, context, quadType);
    }

    /**
     * Creates or updates the layout model for a sheet.
     * @param layoutModel
     *            the model to update, or null to create a new one
     * @param when
     *            the sheet for which the model is being built
     * @param dpi
     *            unused; the model is always built with a factor of 1
     * @return a new or updated layout model
     */
    protected final ShapeRectCalculator updateLayoutModel (ShapeRectCalculator layoutModel,
        CalcSheet when, float dpi) {
        // Builds the model at zoom 1.0 whatever dpi is passed; a model that already exists is
        // updated in place and returned.
        if (layoutModel == null) {
            layoutModel = new ShapeRectCalculator(this, when, 1.0f);
        } else {
            layoutModel.update(this, when, 1.0f);
        }
        return layoutModel;
    }

    /**
     * Returns a new Point with the cell's top-left in view pixels: header size plus the model's
     * column x and row y. The target argument is not written to.
     */
    public final Point getCellPosition (int row, int col, Point target) {
        Point cellLeftTop = new Point();

        CalcSheet activeSheet = getActiveSheet();

        int leftPosition = rowHeader.getWidth() + layoutModel.getColumnX(col);
        int topPosition = colHeader.getHeight() + layoutModel.getRowY(row);

        // Cells at or right of the split column are pushed right by the bottom-left pane's width
        // when that pane is shown. Example: header 40, column x 200, left pane 150 gives 390.
        int leftX =
            col >= activeSheet.getSplitColumn() && bottomLeftSheet.getVisibility() == View.VISIBLE ? leftPosition
                + bottomLeftSheet.getWidth() : leftPosition;

        // Rows at or below the split row are pushed down by the top-right pane's height when that
        // pane is shown.
        int topY =
            row >= activeSheet.getSplitRow() && topRightSheet.getVisibility() == View.VISIBLE ? topPosition
                + topRightSheet.getHeight() : topPosition;

        cellLeftTop.x = leftX;
        cellLeftTop.y = topY;

        return cellLeftTop;
    }

    /**
     * Converts a column-row coordinate region into a pixel rectangle.
     * @param bu
     *            the rectangle to convert
     * @return the pixel rectangle that is equivalent to this column-row rectangle
     */
    public final Rectangle convertToRect (BoundsShape bu) {
        if (bu == null) {
            return null;
        }
        ShapeRectCalculator model = layoutModel;
        // The model gives content pixels; these are then mapped to view pixels, the reverse of
        // convertRectToCell.
        Rectangle rec = model.toPixelBounds(bu, false);
        int left = rec.x;
        int top = rec.y;
        // Content inside the frozen region, which starts at frozenOriginX, moves with the frozen
        // pane's offset; content past it is shifted by the frozen width less the scrolling offset.
        // Example: left 800, frozenWidth 100, scrollX[1] 600 gives 300, then 340 with a 40-pixel
        // row header.
        int fromLeft =
            (left < model.frozenWidth + model.frozenOriginX) ? left - model.scrollX[0]
                : left + (model.frozenWidth - model.scrollX[1]);
        int fromTop =
            (top < model.frozenHeight + model.frozenOriginY) ? top - model.scrollY[0]
                : top + (model.frozenHeight - model.scrollY[1]);
        rec.x = fromLeft
                + (model.bookView == null ? 0 : model.bookView.rowHeader.getWidth());
        rec.y = fromTop
                + (model.bookView == null ? 0 : model.bookView.colHeader.getHeight());
        return rec;
    }

    /**
     * Autofits the rows between the given rows over all columns.
     * @param firstRow the first row
     * @param lastRow the last row
     */
    public final void selectCell (int firstRow, int lastRow) {
        // Builds one range across every column, from column 0 to the book's maximum, covering the
        // given rows, on the active sheet's index. documentEditor exists only after setBook, so
        // this must run after it.
        CellRangeSet ranges = new CellRangeSet();
        ranges.add(new CellRange(0, 0, 0, book.getMaxColumn()));
        ranges.getRange(0).setFirstRow(firstRow);
        ranges.getRange(0).setLastRow(lastRow);
        ranges.sheetIndex = TextUtil.getSheetIndex(book.getActiveSheet());
        documentEditor.autofit(ranges);
    }

    /**
     * Ensures that the cell at the specified position is visible. This method scrolls the view, if
     * needed.
     * @param row
     *            the row of the cell to show
     * @param col
     *            the column of the cell to show
     * @param paddingX
     *            the x-padding to use
     * @param paddingY
     *            the y-padding to use
     * @param smooth
     *            not used; the view always scrolls smoothly
     * @return true if the view had to be scrolled, false if the cell was already on screen
     */
    public final boolean ensureCellVisible (int row, int col, int paddingX, int paddingY,
        boolean smooth) {

        // Fills visibleBounds with the part of the cell area not covered by the finder, in
        // cell-area pixels; the padding below changes that shared field.
        computeVisibleBounds();

        Rectangle visibleRect = visibleBounds;

        // Padding is taken from both sides, so paddingX 10 on a zone at x 0 with width 300 gives x
        // 10 and width 280.
        if (paddingX > 0) {
            visibleRect.x += paddingX;
            visibleRect.width -= (paddingX << 1);
        }

        if (paddingY > 0) {
            visibleRect.y += paddingY;
            visibleRect.height -= (paddingY << 1);
        }

        ShapeRectCalculator model = layoutModel;

        Point scrollPoint = this.scrollPoint;
        if (scrollPoint == null) {
            scrollPoint = new Point();
        }

        int visibleZoneX = visibleRect.x;
        int visibleZoneY = visibleRect.y;
        int visibleZoneWidth = visibleRect.width;
        int visibleZoneHeight = visibleRect.height;
        // A frozen column keeps frozen-pane coordinates and is limited to the frozen width. Any
        // other column moves the zone into scrolling-pane coordinates: viewWidth[0] 100 with x 0
        // and width 500 gives x 0 and width 400.
        int areaX;

        // Select target area's X.
        if (col < model.frozenColumn) {
            areaX = 0;
            visibleZoneWidth = model.viewWidth[0] - visibleZoneX;
        } else {
            areaX = 1;

            if (visibleZoneX < model.viewWidth[0]) {
                visibleZoneWidth = visibleZoneWidth - (model.viewWidth[0] - visibleZoneX);
                visibleZoneX = 0;
            } else {
                visibleZoneX -= model.viewWidth[0];
            }
        }

        // The same choice for rows: frozen rows stay in the frozen pane, and other rows move the
        // zone below the frozen height.
        int areaY;

        // Select target area'Y.
        if (row < model.frozenRow) {
            areaY = 0;
            visibleZoneHeight = model.viewHeight[0] - visibleZoneY;
        } else {
            areaY = 1;

            if (visibleZoneY < model.viewHeight[0]) {
                visibleZoneHeight = visibleZoneHeight - (model.viewHeight[0] - visibleZoneY);
                visibleZoneY = 0;
            } else {
                visibleZoneY -= model.viewHeight[0];
            }
        }

        // Pane size and current offset of the pane picked for each axis; areaX and areaY are 0 for
        // the frozen pane and 1 for the scrolling pane.
        int maxVisibleZoneX = model.viewWidth[areaX];
        int maxVisibleZoneY = model.viewHeight[areaY];

        int offsetX = model.scrollX[areaX];
        int offsetY = model.scrollY[areaY];

        int newScrollX, newScrollY;

        // Create target visible rect(visibleZoneX, visibleZoneY, visibleZoneWidth,
        // visibleZoneHeight)
        if (visibleZoneX > maxVisibleZoneX || visibleZoneY > maxVisibleZoneY || visibleZoneWidth <= 0
            || visibleZoneHeight <= 0) {
            // A zone that lies outside its pane or has no width or height leaves the offsets where
            // they are.
            newScrollX = offsetX;
            newScrollY = offsetY;
        } else {
            // Offsets at which the zone's origin, rather than the pane's, would sit on the current
            // scroll position.
            newScrollX = offsetX + visibleZoneX;
            newScrollY = offsetY + visibleZoneY;

            int paddingRow;
            int paddingCol;
            // A merged cell is treated as its whole merged block: the top-left cell of the block
            // and the block's total height and width.
            if (model.sheet.getCell(row, col).isMerged()) {
                // Merge cells area
                final CellRange range = model.sheet.getMergedRanges().find(row, col);

                row = range.getFirstRow();
                col = range.getFirstColumn();

                paddingRow = model.getRowsHeight(row, range.getLastRow(), false);
                paddingCol = model.getColumnsWidth(col, range.getLastColumn(), false);
            } else {
                paddingRow = model.getRowHeight(row, false);
                paddingCol = model.getColumnWidth(col, false);
            }

            int rowStart = model.getRowTop(row, false);
            // A cell that ends below the zone is scrolled so that its bottom meets the zone's
            // bottom, or so that its top meets the zone's top if it is taller than the zone.
            // Example: rowStart 1000, height 20, zone 400 and offset 0, so 1000 > 380, giving 620.
            if (rowStart > newScrollY + visibleZoneHeight - paddingRow) { // if smaller than
                // area.
                newScrollY =
                    paddingRow < visibleZoneHeight ? rowStart + paddingRow - visibleZoneHeight
                        : rowStart;
            } else {
                // A cell above the zone is scrolled so its top is at the zone top; a cell already
                // inside leaves the offset unchanged.
                if (rowStart < newScrollY) {
                    newScrollY = rowStart;
                }
                // else do nothing. (already visible)
            }

            // Columns follow the same rule: align right edges, or the left edge when the cell is
            // wider than the zone.
            int colStart = model.getColumnLeft(col, false);
            if (colStart > newScrollX + visibleZoneWidth - paddingCol) { // if smaller than
                // area.
                newScrollX =
                    paddingCol < visibleZoneWidth ? colStart + paddingCol - visibleZoneWidth
                        : colStart;
            } else {
                if (colStart < newScrollX) {
                    newScrollX = colStart;
                }
                // else do nothing. (already visible)
            }

            // visibleBounds와 target position의 차이가 0일때는 조절 안되게.
            newScrollX = visibleZoneX > 0 ? newScrollX - visibleZoneX : newScrollX;
            newScrollY = visibleZoneY > 0 ? newScrollY - visibleZoneY : newScrollY;
        }

        // The zone origin was taken off again above, so that the zone, not the pane's edge, ends
        // up over the cell. The result is always compared with and applied to the scrolling pane's
        // offsets.
        scrollPoint.x = newScrollX;
        scrollPoint.y = newScrollY;

        boolean scrolled;
        if (model.scrollX[1] == scrollPoint.x && model.scrollY[1] == scrollPoint.y) {
            scrolled = false;
        } else if (smooth) {
            model.smoothScrollTo(bottomRightSheet, scrollPoint.x, scrollPoint.y);
            scrolled = true;
        } else {
            model.smoothScrollTo(bottomRightSheet, scrollPoint.x, scrollPoint.y);
            scrolled = true;
        }
        return scrolled;
    }

    /**
     * Scrolls the view so that the specified cell is visible.
     * @param row
     *            the row of the cell
     * @param col
     *            the column of the cell
     * @param smooth
     *            {@code true} if smooth scrolling should be used
     * @return true if the view was scrolled, false if it was not scrolled because it was already
     *         positioned where requested
     */
    public final boolean scrollToCell (int row, int col, boolean smooth) {
        // Same zone and merge handling as ensureCellVisible, without padding; only the vertical
        // target for a cell below the zone is worked out differently.
        computeVisibleBounds();

        Rectangle visibleRect = visibleBounds;

        ShapeRectCalculator model = layoutModel;

        Point scrollPoint = this.scrollPoint;
        if (scrollPoint == null) {
            scrollPoint = new Point();
        }

        int visibleZoneX = visibleRect.x;
        int visibleZoneY = visibleRect.y;
        int visibleZoneWidth = visibleRect.width;
        int visibleZoneHeight = visibleRect.height;
        int areaX;

        // Select target area's X.
        if (col < model.frozenColumn) {
            areaX = 0;
            visibleZoneWidth = model.viewWidth[0] - visibleZoneX;
        } else {
            areaX = 1;

            if (visibleZoneX < model.viewWidth[0]) {
                visibleZoneWidth = visibleZoneWidth - (model.viewWidth[0] - visibleZoneX);
                visibleZoneX = 0;
            } else {
                visibleZoneX -= model.viewWidth[0];
            }
        }

        int areaY;

        // Select target area'Y.
        if (row < model.frozenRow) {
            areaY = 0;
            visibleZoneHeight = model.viewHeight[0] - visibleZoneY;
        } else {
            areaY = 1;

            if (visibleZoneY < model.viewHeight[0]) {
                visibleZoneHeight = visibleZoneHeight - (model.viewHeight[0] - visibleZoneY);
                visibleZoneY = 0;
            } else {
                visibleZoneY -= model.viewHeight[0];
            }
        }

        int maxVisibleZoneX = model.viewWidth[areaX];
        int maxVisibleZoneY = model.viewHeight[areaY];

        int offsetX = model.scrollX[areaX];
        int offsetY = model.scrollY[areaY];

        int newScrollX, newScrollY;

        // Create target visible rect(visibleZoneX, visibleZoneY, visibleZoneWidth,
        // visibleZoneHeight)
        if (visibleZoneX > maxVisibleZoneX || visibleZoneY > maxVisibleZoneY || visibleZoneWidth <= 0
            || visibleZoneHeight <= 0) {
            newScrollX = offsetX;
            newScrollY = offsetY;
        } else {
            newScrollX = offsetX + visibleZoneX;
            newScrollY = offsetY + visibleZoneY;

            int paddingRow;
            int paddingCol;
            if (model.sheet.getCell(row, col).isMerged()) {
                // Merge cells area
                final CellRange range = model.sheet.getMergedRanges().find(row, col);

                row = range.getFirstRow();
                col = range.getFirstColumn();

                paddingRow = model.getRowsHeight(row, range.getLastRow(), false);
                paddingCol = model.getColumnsWidth(col, range.getLastColumn(), false);
            } else {
                paddingRow = model.getRowHeight(row, false);
                paddingCol = model.getColumnWidth(col, false);
            }

            int rowStart = model.getRowTop(row, false);
            if (rowStart > newScrollY + visibleZoneHeight - paddingRow) { // if smaller than area.
                // A cell below the zone is placed halfway between its top and the point where its
                // bottom would touch the zone bottom. Example: rowStart 1000, height 20, zone 400
                // gives 1000 + (20 - 400) / 2 = 810.
                newScrollY =
                    paddingRow < visibleZoneHeight ? rowStart + (paddingRow - visibleZoneHeight)
                        / 2 : rowStart;
            } else {
                if (rowStart < newScrollY) {
                    newScrollY = rowStart;
                }
                // else do nothing. (already visible)
            }

            int colStart = model.getColumnLeft(col, false);
            if (colStart > newScrollX + visibleZoneWidth - paddingCol) { // if smaller than area.
                newScrollX =
                    paddingCol < visibleZoneWidth ? colStart + paddingCol - visibleZoneWidth
                        : colStart;
            } else {
                if (colStart < newScrollX) {
                    newScrollX = colStart;
                }
            }
            // else do nothing. (already visible)

            // visibleBounds와 target position의 차이가 0일때는 조절 안되게.
            newScrollX = visibleZoneX > 0 ? newScrollX - visibleZoneX : newScrollX;
            newScrollY = visibleZoneY > 0 ? newScrollY - visibleZoneY : newScrollY;
        }

        scrollPoint.x = newScrollX;
        scrollPoint.y = newScrollY;

        boolean scrolled;
        // No scroll when the target already equals the scrolling pane's offsets; otherwise smooth
        // selects an animated scroll or a direct jump.
        if (model.scrollX[1] == scrollPoint.x && model.scrollY[1] == scrollPoint.y) {
            scrolled = false;
        } else if (smooth) {
            model.smoothScrollTo(bottomRightSheet, scrollPoint.x, scrollPoint.y);
            scrolled = true;
        } else {
            model.scrollToOffset(scrollPoint.x, scrollPoint.y);
            scrolled = true;
        }
        return scrolled;
    }

    /**
     * Starts pivot zoom.
     * @param x the x
     * @param y the y
     * @param zoom the zoom
     * @param span the zoom factor to adjust to
     */
    public final void startPivotZoom (int x, int y, float zoom, float span) {
        // Pivot for a zoom not made by a pinch. x and y are measured from the cell area, so the
        // header sizes are added to get view pixels, and quadrant 3 is the bottom-right pane.
        if (this.pivotZoom == null) {
            this.pivotZoom = new BaseTextEditor();
        }
        BaseTextEditor editor = this.pivotZoom;
        editor.zoom = zoom;
        editor.x = rowHeader.getWidth() + x;
        editor.y = colHeader.getHeight() + y;
        editor.quadrant = 3;

        // Only a sheet without frozen panes records which cell lies under the pivot; frozen sheets
        // keep the cell fields from the last pivot.
        if (getActiveSheet().isFreezePanes() == false) {
            ScrollPosition position;
            RowScrollPosition coordv;

            if (getActiveSheet().isRightToLeft()) {
                // On a right-to-left sheet x is mirrored across the view width before the column
                // lookup.
                x = (int)TextUtil.mirror(x, 0, getWidth());
                position = this.layoutModel.findColumn(editor.quadrant, x);
                coordv = this.layoutModel.findRow(editor.quadrant, y);
            } else {
                position = this.layoutModel.findColumn(editor.quadrant, x);
                coordv = this.layoutModel.findRow(editor.quadrant, y);
            }

            editor.column = position.index;
            editor.row = coordv.index;

            int r = this.layoutModel.getColumnWidth(position.index, false);
            int c = this.layoutModel.getRowHeight(coordv.index, false);

            // Position inside the cell as a fraction: 1/1024 of the column width and 1/256 of the
            // row height. Example: offset 25 in a 100-pixel column gives (25 << 10) / 100 = 256.
            editor.columnFraction = (r > 0) ? (int)(((position.offset << 10) / r) + 0.5) : 0;
            editor.rowFraction = (c > 0) ? (int)(((coordv.offset << 8) / c) + 0.5) : 0;
        }

        // Fires the start of the pivot zoom and then, at once, its end with span as the new zoom,
        // so the zoom is applied in one step around the pivot.
        this.forwardEvent(this.mutableEvent.set("pivotZoomStarted", null, this.pivotZoom));
        this.forwardEvent(this.mutableEvent.set("pivotZoomAdjusted", null, span));
    }

    /**
     * Save scroll state.
     * @param bundle
     *            the bundle
     */
    public final void saveScrollState (Bundle bundle) {
        // Only the scrolling pane's offsets are saved, under "scrollX" and "scrollY";
        // restoreScrollState reads the same keys, and a missing key reads as 0.
        int x = layoutModel.scrollX[1];
        int y = layoutModel.scrollY[1];
        bundle.putInt("scrollX", x);
        bundle.putInt("scrollY", y);
    }

    public void handleDragEvent (DragEvent e) {
    }

    public void applySheet (CalcSheet sheet) {
        // The model is rebuilt at the sheet's own zoom. A selection type of 2 leaves the overlay's
        // range as it was.
        float zoomFactor = sheet.getZoom();
        ShapeRectCalculator model = layoutModel;
        model.update(this, sheet, zoomFactor);
        if (sheet.getSelectionType() != 2) {
        	selectionView.setRange(sheet.getSelection());
        }
        // Every pane and header gets the same model instance, so a later scroll or zoom in it is
        // seen by all of them. No layout is requested here; callers request it.
        topLeftSheet.setLayoutModel(model);
        topRightSheet.setLayoutModel(model);
        bottomLeftSheet.setLayoutModel(model);
        bottomRightSheet.setLayoutModel(model);
        frozenRowHeader.setLayoutModel(model);
        rowHeader.setLayoutModel(model);
        frozenColHeader.setLayoutModel(model);
        colHeader.setLayoutModel(model);
        sheetHeader.invalidate();
    }

    /**
     * Fires the specified event.
     * @param event
     *            the event to fire
     */
    protected final void forwardEvent (PropertyChangeEvent event) {
        // Events are dropped silently until setEventNotifier has supplied a notifier.
        if (this.eventNotifier != null) {
            this.eventNotifier.fireEvent(event);
        }
    }

    /**
     * Fires an event to change the cell selection box visibility.
     * @param visible
     *            {@code true} to make the cell selection box visible, {@code false} otherwise
     */
    public final void fireCellSelectionVisibility (boolean visible) {
        // Makes a new event each time, unlike the pivot-zoom calls that reuse mutableEvent.
        this.forwardEvent(CVMutableEvent.create(this, "cellSelectionVisibility", null, visible));
    }

    /**
     * Returns whether this view can scroll.
     */
    public boolean canScroll () {
        return true;
    }

    /**
     * Scrolls so that the specified cell is at the top-left position.
     * @param row
     *            the row
     * @param col
     *            the col
     * @param centered
     *            not used
     */
    public final void scrollToPosition (int row, int col, boolean centered) {
        ShapeRectCalculator model = this.layoutModel;

        // Puts the cell's left and top edges at the scrolling pane's origin with a smooth scroll;
        // centered has no effect.
        int newScrollX = model.getColumnLeft(col, false);
        int newScrollY = model.getRowTop(row, false);

        model.smoothScrollTo(bottomRightSheet, newScrollX, newScrollY);
    }

    /**
     * Restore scroll state.
     * @param bundle
     *            the bundle
     */
    public final void restoreScrollState (Bundle bundle) {
        int scrollX = bundle.getInt("scrollX");
        int scrollY = bundle.getInt("scrollY");

        layoutModel.scrollToOffset(scrollX, scrollY);
    }

    /**
     * Updates the bounds of the sheet's chart or shapes.
     * @param sheet
     *            the sheet whose shapes are updated
     */
    public final void updateSheetShapeBounds (CalcSheet sheet) {
        // A chart sheet lays out its chart instead; otherwise every top-level shape gets its pixel
        // rectangle from a zoom-1.0 model and is stored back as cell-anchored bounds, children
        // included.
        ChartSheetData chartData = sheet.getChartSheetData();
        if (chartData != null) {
            sheet.layoutChart(chartData);
        } else {
            ShapeContainer shapes = sheet.getShapes();
            int count = shapes.size();
            if (count > 0) {
                // The separate model is built only when there are shapes, and it is reused across
                // calls until an activeBook event clears it.
                shapeBoundsModel = updateLayoutModel(shapeBoundsModel, sheet, 1.0f);
                for (int index = 0; index < count; index++) {
                    IShape shape = shapes.get(index);
                    Rectangle bounds = shapeBoundsModel.getShapeBounds(shape, true);
                    updateShapeBounds(shapeBoundsModel, shape, bounds, null);
                }
            }
        }
    }

    /**
     * Creates the sheet's table header.
     * @param context
     *            the context for which the view is being created
     * @return a view to use as a sheet's table header
     */
    protected SheetHeaderView createSheetHeader (Context context) {
        return new SheetHeaderView(context, this);
    }

    /**
     * Updates the trackers.
     */
    public void refreshTrackers () {
        // Hands each pane's tracker its own current target again, after shape bounds, rotation or
        // flips have changed; a pane without a tracker is skipped.
        TrackBoundsView tv;

        tv = topLeftSheet.getTracker();
        if (tv != null) {
            tv.updateTarget((ShapeContainer)tv.getTarget());
        }
        tv = topRightSheet.getTracker();
        if (tv != null) {
            tv.updateTarget((ShapeContainer)tv.getTarget());
        }
        tv = bottomLeftSheet.getTracker();
        if (tv != null) {
            tv.updateTarget((ShapeContainer)tv.getTarget());
        }
        tv = bottomRightSheet.getTracker();
        if (tv != null) {
            tv.updateTarget((ShapeContainer)tv.getTarget());
        }
    }

    /**
     * Handles the specified property event.
     * @param type
     *            the event type
     * @param event
     *            the event to handle
     * @return {@code true} if the event was consumed, {@code false} if the event should be
     *         forwarded to the {@code layoutModel}
     */
    public boolean handlePropertyEvent (String type, PropertyChangeEvent event) {
        // Scrolling: scroll bars are woken and the selection overlay is redrawn at its new place.
        if ("movedBy".equals(type)) {
            awakenScrollBars();
            selectionView.invalidate();
        } else if ("selction".equals(type)) {
            if (selectionView != null) {
                selectionView.setRange(activeSheet.getSelection());
                selectionView.invalidate();
            }

            // 선택 모드이고, 선택된 도형이 없고, 셀 선택 박스가 보이지 않을 때
            if (isSelectionMode() && ((CalcViewerActivity)getContext()).getShapeRange() == null
                && !isCellSelectionShown()) {
                // In selection mode, with no shapes selected and the box hidden, the selection box
                // is made visible again.
                fireCellSelectionVisibility(true);
            }
        } else if ("activeSheet".equals(type)) {
            // A null new sheet is ignored; any other value is cast to CalcSheet.
            CalcSheet newSheet = (CalcSheet)event.getNewValue();
            if (newSheet != null) {
                onActiveSheetChanged(newSheet);
            }
        } else if ("activeBook".equals(type)) {
            // Header sizes are reset only in editable documents.
            if (!((CalcViewerActivity)getContext()).isReadOnly()) {
                frozenColHeader.resetSize();
                colHeader.resetSize();
                frozenRowHeader.resetSize();
                rowHeader.resetSize();

                frozenColHeader.resetSize();
                frozenRowHeader.resetSize();
                colHeader.resetSize();
                rowHeader.resetSize();
            }

            // The shape model is dropped so that the next updateSheetShapeBounds builds one for
            // the new book; the event is then consumed, so neither the model nor the listeners get
            // activeBook.
            shapeBoundsModel = null;

            forwardEvent(CVMutableEvent.create(book, "bookPostprocessed", null, null));
            return true;
        } else if ("zoom".equals(type)) {
            // During a pivot zoom the zoom event is consumed; otherwise it falls through to the
            // model and the listeners.
            if (pivotZoomActive) {
                // During pivot zoom, the "zoom" event is consumed here.
                return true;
            }
        } else if ("pivotZoomStarted".equals(type)) {
            // The start event is not consumed, so the model and the listeners also receive
            // pivotZoomStarted and its editor.
            pivotZoomActive = true;
        } else if ("pivotZoomAdjusting".equals(type)) {
            // Each adjusting step sets the zoom while pivotZoomActive is still true, so
            // setZoomFactor fires no zoom event of its own.
            this.setZoomFactor((Float)event.getNewValue());
        } else if ("pivotZoomAdjusted".equals(type)) {
            // The flag is cleared only after the final zoom has been set, so that last
            // setZoomFactor call fires no zoom event either.
            this.setZoomFactor((Float)event.getNewValue());
            pivotZoomActive = false;
        } else if ("cellSelectionVisibility".equals(type)) {
            // The new values of this event and of selectionMode must be Boolean, and those of the
            // pivot-zoom events Float; any other type throws ClassCastException.
            setCellSelectionVisible((Boolean)event.getNewValue());
        } else if ("x".equals(type) || "y".equals(type) || "sheetFrozen".equals(type)) {
            // Changes to position or freezing only request a new layout pass, which re-reads the
            // frozen sizes from the model.
            requestLayout();
        } else if ("selectionMode".equals(type)) {
            selectionMode = (Boolean)event.getNewValue();
        } else if ("cellContent".equals(type)) {
            requestLayout();
        } else if ("shapeFlipChanged".equals(type) || "shapeBounds".equals(type)
            || "shapeRotation".equals(type)) {
            // Shape geometry changes update the trackers; the event still goes on to the model and
            // the listeners.
            refreshTrackers();
        } else if ("autofilterConditionChanged".equals(type)) {
            // A changed autofilter can hide or show rows, so the model is rebuilt from the sheet
            // before laying out again.
            applySheet(activeSheet);
            requestLayout();
        }

        // Every type not consumed above, unknown names included, is passed on by propertyChange.
        return false;
    }

    @Deprecated
    public final RectF getViewRectF (BoundsShape bu) {
        // Float version of convertToRect: frozen or scrolling offset by position against the
        // frozen region, then the header sizes added.
        if (bu == null) {
            return null;
        }
        ShapeRectCalculator model = layoutModel;
        RectF ret = model.toPixelBoundsF(bu, false);
        float left = ret.left;
        float top = ret.top;
        float fromLeft =
            (left < model.frozenWidth + model.frozenOriginX) ? left - model.scrollX[0]
                : left + (model.frozenWidth - model.scrollX[1]);
        float fromTop =
            (top < model.frozenHeight + model.frozenOriginY) ? top - model.scrollY[0]
                : top + (model.frozenHeight - model.scrollY[1]);
        ret.left = fromLeft + (model.bookView == null ? 0 : model.bookView.rowHeader.getWidth());
        ret.top = (model.bookView == null ? 0 : model.bookView.colHeader.getHeight()) + fromTop;
        return ret;
    }

    /**
     * Converts a pixel rectangle into a column-row coordinate region.
     * @param rec
     *            the rectangle to convert
     * @return the column-row rectangle that is equivalent to this pixel rectangle
     */
    public final BoundsShape convertToCellRect (RectF rec) {
        // Same mapping as convertToCellWithPoint with no point: the rectangle's centre chooses
        // frozen or scrolling, header sizes are not removed, and the whole rectangle is moved in
        // place.
        if (rec == null) {
            return null;
        }
        ShapeRectCalculator model = layoutModel;
        float left = rec.left;
        float top = rec.top;
        float fromLeft =
            model.frozenWidth <= 0 || (rec.centerX()) >= model.frozenWidth ? left + (model.scrollX[1] - model.frozenWidth)
                : left + model.scrollX[0];
        float fromTop =
            model.frozenHeight <= 0 || (rec.centerY()) >= model.frozenHeight ? top + (model.scrollY[1] - model.frozenHeight)
                : top + model.scrollY[0];
        rec.offsetTo(fromLeft, fromTop);
        return model.toCellBoundsF(rec, false);
    }

    protected ColHeaderView createColHeader (Context context, int quadType) {
        return new ColHeaderView(context, quadType);
    }

    /**
     * Shows the cell at the specified location.
     * @param row
     *            the row of the cell
     * @param col
     *            the column of the cell
     * @return {@code true} if the view was scrolled, {@code false} otherwise
     */
    public final boolean showCell (int row, int col) {
        // Always scrolls smoothly.
        return this.scrollToCell(row, col, true);
    }

    public final RectF getCellBoundsF (BoundsShape bcu) {
        if (bcu == null) {
            return null;
        }
        ShapeRectCalculator model = layoutModel;
        RectF ret = model.toPixelBoundsF(bcu, false);
        float left = ret.left;
        float top = ret.top;
        float fromLeft =
            (left < model.frozenWidth + model.frozenOriginX) ? left - model.scrollX[0]
                : left + (model.frozenWidth - model.scrollX[1]);
        float fromTop =
            (top < model.frozenHeight + model.frozenOriginY) ? top - model.scrollY[0]
                : top + (model.frozenHeight - model.scrollY[1]);
        // offsetTo moves the whole rectangle, so the width and height from the model are kept.
        ret.offsetTo(fromLeft + (model.bookView == null ? 0 : model.bookView.rowHeader.getWidth()),
            fromTop + (model.bookView == null ? 0 : model.bookView.colHeader.getHeight()));
        return ret;
    }

    protected RowHeaderView createRowHeader (Context context, int quadType) {
        return new RowHeaderView(context, quadType);
    }

    /**
     * Fires the cell selection visibility event with the current visibility.
     */
    protected void refreshCellSelection () {
        // Re-fires the stored visibility through the notifier instead of setting the overlay
        // directly, so every listener sees the same value.
        final boolean visible = cellSelectionVisible;
        fireCellSelectionVisibility(visible);
    }

    /**
     * Scrolls a specified row vertically into view.
     * @param row
     *            the row to scroll to
     */
    public final void scrollToRow (int row) {
        // Only scrolls while the selection box is shown; the horizontal offset stays as it is.
        if (isCellSelectionShown()) {
            computeVisibleBounds();
            int nh = layoutModel.getRowTop(row, true);
            layoutModel.smoothScrollTo(bottomRightSheet, layoutModel.scrollX[1], nh);
        }
    }

    @Override
    protected int computeHorizontalScrollExtent () {
        // The scrollbar extent is the scrolling pane's width.
        return layoutModel.viewWidth[1];
    }

    @Override
    protected int computeHorizontalScrollOffset () {
        return layoutModel.getHorizontalScrollOffset();
    }

    @Override
    protected int computeHorizontalScrollRange () {
        ShapeRectCalculator model = layoutModel;
        // The range runs to the far end of the view when it is scrolled past the content. Example:
        // scrollX[1] 900, width 300, content 1000, minimum 0 gives end 1200 > 1000, so the range
        // is 1200.
        int end = model.scrollX[1] + model.viewWidth[1];
        int max  = model.contentWidth;
        int range = (end > max) ? end - model.minScrollX[1]: max - model.minScrollX[1];

        return range;
    }

    @Override
    protected int computeVerticalScrollExtent () {
        return layoutModel.viewHeight[1];
    }

    @Override
    protected int computeVerticalScrollOffset () {
        return layoutModel.getVerticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollRange () {
        ShapeRectCalculator model = layoutModel;
        // The same rule as the horizontal range, using the vertical offsets and sizes.
        int end = model.scrollY[1] + model.viewHeight[1];
        int max  = model.contentHeight;
        int range = (end > max) ? end - model.minScrollY[1]: max - model.minScrollY[1];

        return range;
    }

    /**
     * Scrolls a specified column horizontally into view.
     * @param column
     *            the column to scroll to
     */
    public final void scrollToColumn (int column) {
        // Only scrolls while the selection box is shown; the vertical offset stays as it is.
        if (isCellSelectionShown()) {
            computeVisibleBounds();
            int x = layoutModel.getColumnLeft(column, true);
            layoutModel.smoothScrollTo(bottomRightSheet, x, layoutModel.scrollY[1]);
        }
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        // Children see the touch first, then this view's detectors always see it; returning true
        // keeps the rest of the gesture coming to this view.
        super.dispatchTouchEvent(ev);
        onTouchEvent(ev);
        return true;
    }

    /**
     * Shows a particular sheet.
     * @param index
     *            the 0-based index of the sheet to display
     */
    public final void setSheetIndex (int index) {
        this.book.selectSheet(this.activeSheet, index);
        ((CalcViewerActivity)this.getContext()).getViewController().setCurrentSheet(index);
    }

    /**
     * Gets the sheet table view for the specified quadrant.
     * @param quadrant
     *            the quadrant to return
     * @return the specified sheet table view
     */
    public final SheetView getSheetViewAt (int quadrant) {
        // Any number outside 0 to 3 falls back to the bottom-right pane.
        SheetView sheetView;
        switch (quadrant) {
        case 0: {
            sheetView = topLeftSheet;
            break;
        }
        case 1: {
            sheetView = topRightSheet;
            break;
        }
        case 2: {
            sheetView = bottomLeftSheet;
            break;
        }
        case 3: {
            sheetView = bottomRightSheet;
            break;
        }
        default: {
            sheetView = bottomRightSheet;
        }
        }
        return sheetView;
    }

    @Override
    public boolean onDown (final MotionEvent e) {

        // Returning true for the down event means onTouchEvent does not pass ACTION_DOWN on to the
        // scale detector.
        return true;
    }

    @Override
    public boolean onFling (final MotionEvent e1, final MotionEvent e2, final float velocityX,
        final float velocityY) {
        // Flings are not handled here and report false.
        return false;
    }

    /**
     * Hover scroll 및 마우스 휠 스크롤 처리.
     */
    @Override
    public boolean onGenericMotionEvent (MotionEvent event) {
        try {
            // Scrolls on mouse wheel and pen hover. Each guard returns false, leaving the event
            // for other handlers.
            CalcViewerActivity context = (CalcViewerActivity)this.getContext();
            if (context == null) {
                return false;
            }

            if (layoutModel == null) {
                return false;
            }

            if (event == null) {
                return false;
            }

            Rect visibleArea = null;

            // The hover area is the surface's visible bounds moved to origin (0,0), less the top
            // bars or column header and the row header; it is left null while a dialog is shown.
            if (!showDialog) {
                CalcViewerActivity activity = (CalcViewerActivity)this.getContext();

                if (activity != null && activity.getWindow() != null
                    && activity.getWindow().getDecorView() != null && this.getActiveSheet() != null
                    && this.colHeader != null && this.rowHeader != null
                    && activity.getSurfaceView() != null) {

                    visibleArea = new Rect();

                    SamsungUtils.getVisibleBounds(activity.getSurfaceView(), visibleArea);

                    // Subtract surfaceview's (x,y)
                    visibleArea.offset(-visibleArea.left, -visibleArea.top);

                    boolean isFullscreen = activity.isFullScreenMode();

                    if (!isFullscreen) {
                        ActionBar actionBar = activity.getActionBar();
                        FullScreener fullscreener = activity.fullScreener;
                        boolean isHidden = fullscreener.isFullScreen();

                        boolean isActionBarVisible = actionBar.isShowing();

                        // With the action bar shown and full screen off, the area starts below the
                        // status bar and the action bar; otherwise it starts below the column
                        // header.
                        if (isActionBarVisible && isHidden == false) {
                            int top = visibleArea.top;
                            int statusBarHeight = DateFormatUtil.getStatusBarHeight(activity);
                            top += statusBarHeight;
                            visibleArea.top =
                                top + activity.getActionBar().getHeight();
                        } else {
                            visibleArea.top += this.colHeader.getHeight();
                        }

                    } else {
                        visibleArea.top += this.colHeader.getHeight();
                    }

                    // The row header is on the left for left-to-right sheets and on the right for
                    // right-to-left sheets.
                    if (!this.getActiveSheet().isRightToLeft()) {
                        visibleArea.left += this.rowHeader.getWidth();
                    } else {
                        visibleArea.right -= this.rowHeader.getWidth();
                    }
                }
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_SCROLL:
                // One scroll step per wheel event: positive vertical axis values scroll up and
                // negative ones down; zero does nothing but is still consumed.
                float v = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                if (v > 0) {
                    layoutModel.scrollUp();
                } else if (v < 0) {
                    layoutModel.scrollDown();
                }

                return true;
            // Hover enter turns on the model's hover scroller, then falls through so the move
            // branch also handles it and clears the full-screen auto-hide.
            case MotionEvent.ACTION_HOVER_ENTER:
                if (visibleArea != null) {
                    SamsungUtils.handleSPenHoverScrollEvent(context, context.getSurfaceView(), event,
                        spenHoverListener, visibleArea, true, 1.5f);

                    layoutModel.hoverScroller.setActive(true);
                }
                // falls through
            case MotionEvent.ACTION_HOVER_MOVE:
                if (visibleArea != null) {
                    SamsungUtils.handleSPenHoverScrollEvent(context, context.getSurfaceView(), event,
                        spenHoverListener, visibleArea, true, 1.5f);
                    SamsungUtils.removeAutoHideFullScreenForHover(context);
                }
                return true;
            // Leaving hover brings back full-screen auto-hide and stops any hover scroll.
            case MotionEvent.ACTION_HOVER_EXIT: {
                if (visibleArea != null) {
                    SamsungUtils.handleSPenHoverScrollEvent(context, context.getSurfaceView(), event,
                        spenHoverListener, visibleArea, true, 1.5f);
                    SamsungUtils.addAutoHideFullScreenForHover(context);

                    layoutModel.stopHoverScroll();
                }
                return true;
            }
            default:
                return false;
            }

        } catch (NullPointerException e) {
            // A null reference anywhere above is logged, and the event is reported as not handled.
            BuildFlags.log("OnGenericMotionEvent :: " + e.toString());
        }
        return false;
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Keys are never handled here.
        return false;
    }

    @Override
    public void onLayout (boolean changed, final int left, final int top, final int right,
        final int bottom) {
        // Bounds are stored before the enabled check, so refreshLayout can replay them later.
        layoutLeft = left;
        layoutTop = top;
        layoutRight = right;
        layoutBottom = bottom;

        if (!layoutEnabled) {
            return;
        }

        final int width = right - left;
        final int height = bottom - top;
        Rect rect = layoutRect;
        ShapeRectCalculator model = layoutModel;

        // rect holds the header edges, top and left, and the frozen split edges, bottom and right.
        // Example: column header 30 and frozenHeight 0 give top 30 and bottom 30, so the top panes
        // get no height.
        rect.top = colHeader.getHeaderHeight();
        rect.bottom = model.frozenHeight + rect.top;
        // The row header width is asked for with the height left below the frozen rows.
        rect.left = rowHeader.getHeaderWidth(height - rect.bottom);
        rect.right = model.frozenWidth + rect.left;

        // columnWidth and rowHeight are the header sizes; quadWidth and quadHeight are where the
        // frozen panes end and the scrolling panes start.
        int columnWidth = rect.left;
        int rowHeight = rect.top;
        int quadWidth = rect.right;
        int quadHeight = rect.bottom;

        // helper layer는 sheet의 구성과 관계없이 항상 잘리지 않도록 width height과 같게.
        helperLayer.layout(0, 0, width, height);

        // The always-present views are placed; on right-to-left sheets the row header and corner
        // move to the right edge and the scrolling columns fill the left. A null reference here is
        // printed and the optional panes are still placed.
        try {
            if (getActiveSheet().isRightToLeft()) {
                selectionView.layout(0, rowHeight, width, height);
                sheetHeader.layout(width - columnWidth, 0, width, rowHeight);
                rowHeader.layout(width - columnWidth, quadHeight, width, height);
                colHeader.layout(0, 0, width - quadWidth, rowHeight);
                bottomRightSheet.layout(0, quadHeight, width - quadWidth, height);
            } else {
                selectionView.layout(columnWidth, rowHeight, width, height);
                sheetHeader.layout(0, 0, columnWidth, rowHeight);
                rowHeader.layout(0, quadHeight, columnWidth, height);
                colHeader.layout(quadWidth, 0, width, rowHeight);
                bottomRightSheet.layout(quadWidth, quadHeight, width, height);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The frozen headers and panes go through layoutView, so they become GONE when nothing is
        // frozen on their axis.
        if (getActiveSheet().isRightToLeft()) {
        	layoutView(frozenColHeader , width - quadWidth, 0, width - columnWidth, rowHeight);
            layoutView(frozenRowHeader, width - columnWidth, rowHeight, width, quadHeight);
            layoutView(bottomLeftSheet, width - quadWidth, quadHeight, width - columnWidth, height);
            layoutView(topRightSheet, 0, rowHeight, width - quadWidth, quadHeight);
            layoutView(topLeftSheet, width - quadWidth, rowHeight, width - columnWidth, quadHeight);
            // frozen panes.
            helperLayer.setFrozenPoint(quadWidth == columnWidth?0:width - quadWidth, quadHeight == rowHeight?0:quadHeight);
        } else {
        	// Left-to-right: frozen columns sit between the row header and quadWidth, and frozen
        	// rows between the column header and quadHeight.
        	layoutView(frozenColHeader, columnWidth, 0, quadWidth, rowHeight);
            layoutView(frozenRowHeader, 0, rowHeight, columnWidth, quadHeight);
            layoutView(bottomLeftSheet, columnWidth, quadHeight, quadWidth, height);
            layoutView(topRightSheet, quadWidth, rowHeight, width, quadHeight);
            layoutView(topLeftSheet, columnWidth, rowHeight, quadWidth, quadHeight);
        	// The helper layer gets 0 on each axis that has no frozen rows or columns, instead of
        	// a split edge at the header.
        	helperLayer.setFrozenPoint(quadWidth == columnWidth?0:quadWidth, quadHeight == rowHeight?0:quadHeight);
        }

        helperLayer.invalidate();
        selectionView.invalidate();

    }

    @Override
    public void onLongPress (MotionEvent e) {
    }

    @Override
    public boolean onScale (ScaleGestureDetector detector) {

        // Pinch zoom does nothing while suppressed, in read-only documents, or before onScaleBegin
        // has made a pivot.
        if (zoomSuppressed) {
            return false;
        }

        zoomAdjusted = false;

        if (((CalcViewerActivity)getContext()).isReadOnly()) {
            return false;
        }

        if (pivotZoom == null) {
            return false;
        }

        // Zoom follows the span ratio. Example: zoom 1.0 at the start, span 200 then 300 gives
        // 1.5.
        float spanDeltaRatio = detector.getCurrentSpan() / initialSpan;

        float zoomFactor = pivotZoom.zoom * spanDeltaRatio;
        float minZoom = this.minZoom;

        // Below the minimum, the base span is scaled down so the zoom stays at the minimum for the
        // current span. Example: minimum 0.25, start zoom 1.0, base 400, span 80 gives 0.2, so the
        // base becomes 320 and 80 / 320 is 0.25.
        if (zoomFactor < minZoom && zoomFactor > 0) {
            // 최소 줌 아래로 내려가지 않도록 기준 span을 조정.
            initialSpan = initialSpan * (zoomFactor / minZoom);
        }

        // Each step fires pivotZoomAdjusting with the clamped value, which handlePropertyEvent
        // applies through setZoomFactor.
        forwardEvent(mutableEvent.set("pivotZoomAdjusting", null, Float.valueOf(clampZoom(zoomFactor))));
        return true;
    }

    @Override
    public boolean onScaleBegin (ScaleGestureDetector detector) {
        // Returning false in read-only documents makes the scale detector ignore the whole pinch.
        if (((CalcViewerActivity)getContext()).isReadOnly()) {
            return false;
        }

        zoomAdjusted = false;
        scaling = true;

        ShapeRectCalculator model = layoutModel;

        final int x = (int)detector.getFocusX();
        final int y = (int)detector.getFocusY();

        if (this.pivotZoom == null) {
            this.pivotZoom = new BaseTextEditor();
        }

        BaseTextEditor editor = this.pivotZoom;
        // The pivot starts from the model's zoom and from the focus point in view pixels.
        editor.zoom = model.zoom;
        editor.x = x;
        editor.y = y;

        // Quadrant bits: 1 when the focus is right of the top-left pane, 2 when it is below it.
        // With no frozen panes, that pane is zero-sized, so a focus inside the cells gives 3, the
        // bottom-right pane.
        editor.quadrant = 0;

        if (x > (rowHeader.getWidth() + getSheetViewWidth(0))) {
            editor.quadrant |= 1;
        }

        if (y > (colHeader.getHeight() + getSheetViewHeight(0))) {
            editor.quadrant |= 2;
        }

        // Unfrozen sheets also store the cell under the focus and the fractions within it, in
        // sheet-area pixels rounded by adding 0.5; right-to-left sheets mirror x across the width
        // left of the row header.
        if (getActiveSheet().isFreezePanes() == false) {
            ScrollPosition position;
            RowScrollPosition coordv;
            float xx;
            float yy;
            if (getActiveSheet().isRightToLeft()) {
                xx = TextUtil.mirror(editor.x, 0, getWidth() - rowHeader.getWidth());
                yy = (editor.y - colHeader.getHeight()) + 0.5f;
            } else {
                xx = editor.x - rowHeader.getWidth() + 0.5f;
                yy = (editor.y - colHeader.getHeight()) + 0.5f;
            }

            position = model.findColumn(editor.quadrant, (int)xx);
            coordv = model.findRow(editor.quadrant, (int)yy);

            editor.column = position.index;
            editor.row = coordv.index;

            int r = model.getColumnWidth(position.index, false);
            int c = model.getRowHeight(coordv.index, false);

            editor.columnFraction = (r > 0) ? (int)(((position.offset << 10) / r) + 0.5) : 0;
            editor.rowFraction = (c > 0) ? (int)(((coordv.offset << 8) / c) + 0.5) : 0;
        }

        // The span is truncated to whole pixels and becomes the base for every onScale ratio in
        // this pinch.
        initialSpan = (int)detector.getCurrentSpan();

        // Only the start is fired here; the zoom itself changes in onScale and onScaleEnd.
        forwardEvent(mutableEvent.set("pivotZoomStarted", null, editor));

        return true;
    }

    @Override
    public void onScaleEnd (ScaleGestureDetector detector) {

        // scaling is cleared before any early return, so isScaling is false after every pinch,
        // including suppressed ones.
        scaling = false;
        if (zoomSuppressed) {
            zoomSuppressed = false;
            return;
        }

        if (((CalcViewerActivity)getContext()).isReadOnly()) {
            return;
        }

        if (pivotZoom == null) {
            return;
        }

        zoomAdjusted = false;

        // The final zoom is worked out as in onScale and clamped; pivotZoomAdjusted then ends the
        // pivot zoom in handlePropertyEvent.
        float spanDeltaRatio = detector.getCurrentSpan() / initialSpan;
        float zoomFactor = pivotZoom.zoom * spanDeltaRatio;
        forwardEvent(mutableEvent.set("pivotZoomAdjusted", null, Float.valueOf(clampZoom(zoomFactor))));
    }

    @Override
    public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // A drag only switches to full screen when the full-screen helper asks for it; returning
        // false lets onTouchEvent pass the move on to the scale detector.
        FullScreener fullscreen = ((CalcViewerActivity)getContext()).fullScreener;
        if (fullscreen.shouldEnterFullScreen(e1)) {
            fullscreen.setFullScreen(true);
        }

        return false;
    }

    @Override
    public void onShowPress (MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp (MotionEvent e) {
        return false;
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The floating toolbar is refreshed only when both dimensions change and the new aspect
        // ratio is neither square nor the old one, for example 1080x1920 to 1920x1080. On the
        // first sizing both old values are 0, so scaleOld is NaN, which compares unequal.
        if (w != oldw && h != oldh) {
            float scale = (float)w / h;
            float scaleOld = (float)oldw / oldh;
            if (scale != 1f && scale != scaleOld) {
                final CalcViewerActivity context = (CalcViewerActivity)this.getContext();
                // Posted to the activity's handler, so the refresh runs after this size callback
                // returns.
                context.getHandler().post(new Runnable() {
                    public void run () {
                        context.refreshFloatingToolbar(true);
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {

        boolean movedEvent;
        try {
            // The scale detector only sees events that the gesture detector did not report as
            // handled.
            movedEvent = gestureDetector.onTouchEvent(event);
            if (!movedEvent) {
                movedEvent = scaleDetector.onTouchEvent(event);
            }
        } catch (Exception e) {
            // Any exception from either detector is logged with the pointer count, and the event
            // counts as unhandled.
            e.printStackTrace();
            BuildFlags.log("TouchEvent :: " + event.toString() + " pointer=" + event.getPointerCount());
            movedEvent = false;
        }

        return movedEvent;
    }

    @Override
    public void propertyChange (PropertyChangeEvent e) {
        // This view handles the event first; only unconsumed events reach the layout model and
        // then the registered views, in that order.
        String type = e.getPropertyName();
        if (handlePropertyEvent(type, e)) {
            return;
        }

        layoutModel.propertyChange(e);
        propertyChangeSupport.firePropertyChange(e);
    }

    public void setBook (CalcDocument document) {
        // A null document is rejected before any view is added or state changed.
        if (document == null) {
            throw new NullPointerException();
        }

        // The remaining children are added once, on the first book only. Later children draw on
        // top of earlier ones, so the selection overlay sits above the panes and the helper layer
        // above everything.
        if (book == null) {

            addView(bottomRightSheet);
            addView(colHeader);
            addView(rowHeader);
            addView(bottomLeftSheet);
            addView(frozenColHeader);

            addView(topRightSheet);
            addView(frozenRowHeader);
            addView(topLeftSheet);

            addView(selectionView);

            addView(helperLayer);
        }

        book = document;

        // A missing accessor is created and stored on the book; an adapter for it is registered
        // with the registry on every call.
        BookAccessor exAcc = book.getBookAccessor();
        if (exAcc == null) {
            exAcc = new BookAccessor(book);
            book.bookAccessor = exAcc;
        }
        DocumentRegistry.getInstance().register(new BookAccessorAdapter(exAcc));

        // The new book's active sheet is applied, its selection visibility re-fired and a layout
        // requested.
        onActiveSheetChanged(document.getActiveSheet());

        // A new autofitter is made for each book; selectCell below needs it.
        documentEditor = new ColumnAutofitter(book);

        int rowIndex = book.getActiveSheet().getTopRow();
        int maxRow = book.getActiveSheet().getMaxRow();

        // Autofits from the top row through 30 rows further, capped at the sheet's last row.
        // Example: top row 5 and last row 100 give rows 5 to 35; top row 0 and last row 10 give 0
        // to 10.
        selectCell(rowIndex, rowIndex + 30 < maxRow ? rowIndex + 30 : maxRow);

        if (!this.layoutEnabled) {
            this.layoutEnabled = true;
        }
    }

    /**
     * Sets the cell selection box visibility.
     * @param visible
     *            {@code true} to make the cell selection box visible, {@code false} to make it
     *            hidden
     */
    public void setCellSelectionVisible (boolean visible) {
        if (this.selectionView != null) {
            // Hidden means GONE, so the overlay takes no space and isCellSelectionShown reports
            // false.
            this.selectionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the event notifier.
     * @param eventNotifier
     *            the event notifier
     */
    public void setEventNotifier (EventNotifier eventNotifier) {
        // Every header, pane and the corner header get the same notifier; the helper layer and the
        // selection overlay are not given one here.
        this.eventNotifier = eventNotifier;
        this.frozenRowHeader.setEventNotifier(eventNotifier);
        this.rowHeader.setEventNotifier(eventNotifier);
        this.frozenColHeader.setEventNotifier(eventNotifier);
        this.colHeader.setEventNotifier(eventNotifier);
        this.topLeftSheet.setEventNotifier(eventNotifier);
        this.topRightSheet.setEventNotifier(eventNotifier);
        this.bottomLeftSheet.setEventNotifier(eventNotifier);
        this.bottomRightSheet.setEventNotifier(eventNotifier);
        this.sheetHeader.setEventNotifier(eventNotifier);
    }

    /**
     * Sets the finder whose area is kept clear when showing cells.
     * @param finder
     *            the finder to use
     */
    public void setFinder (FinderView finder) {
        // A null finder or the same finder again is ignored; a new finder's common parent is found
        // once, for computeVisibleBounds.
        if (finder != null && finder != this.finder) {
            this.finder = finder;
            this.finderParent = MenuItemUtils.getCommonParent(this, finder);
        }
    }

    /**
     * Freezes or unfreezes the panes.
     * @param freeze
     *            not used; the current state is toggled
     */
    public void setFreezePanes (boolean freeze) {
        CalcSheet activeSheet = this.getActiveSheet();

        freezing: {
            try {
                // A frozen sheet is unfrozen and its split cleared.
                if (activeSheet.isFreezePanes()) {
                    activeSheet.setFreezePanes(false, 0, 0);
                    activeSheet.setSplit(false);
                } else {
                    // The selection's freeze position is tried first; if both its row and column
                    // are 0, the sheet is frozen at the centre cell below.
                    CellSelection selection = activeSheet.getSelection();
                    int freezeRow = selection.getFreezeRow();
                    int freezeCol = selection.getFreezeColumn();
                    if ((freezeRow != 0) || (freezeCol != 0)) {
                        CellRange activeCR = selection.getActiveRange();
                        ShapeRectCalculator model = layoutModel;

                        int startRow = activeCR.getFirstRow();
                        int endRow = activeCR.getLastRow();
                        int startCol = activeCR.getFirstColumn();
                        int endCol = activeCR.getLastColumn();

                        boolean change = true;
                        // The selection position is used only when the active range lies entirely
                        // inside the rows and columns the model lays out, block 0 for frozen and
                        // block 1 for scrolling on each axis.
                        if (model.rowsFrozen) { // freeze pane

                            if (startRow < ((RowInfo)model.rowBlocks[0].items[0]).index
                                || endRow > ((RowInfo)model.rowBlocks[0].last()).index) {
                                change = false;
                            } else if (model.columnsFrozen) {
                                if (startCol < ((ColumnInfo)model.columnBlocks[0].items[0]).index
                                    || endCol > ((ColumnInfo)model.columnBlocks[0].last()).index) {
                                    change = false;
                                }
                            } else {
                                if (startCol < ((ColumnInfo)model.columnBlocks[1].items[0]).index
                                    || endCol > ((ColumnInfo)model.columnBlocks[1].last()).index) {
                                    change = false;
                                }
                            }
                        } else {
                            if (startRow < ((RowInfo)model.rowBlocks[1].items[0]).index
                                || endRow > ((RowInfo)model.rowBlocks[1].last()).index) {
                                change = false;
                            } else if (model.columnsFrozen) {
                                if (startCol < ((ColumnInfo)model.columnBlocks[0].items[0]).index
                                    || endCol > ((ColumnInfo)model.columnBlocks[0].last()).index) {
                                    change = false;
                                }
                            } else {
                                if (startCol < ((ColumnInfo)model.columnBlocks[1].items[0]).index
                                    || endCol > ((ColumnInfo)model.columnBlocks[1].last()).index) {
                                    change = false;
                                }
                            }
                        }
                        // Only a position different from the sheet's current frozen one is
                        // applied; the labelled break then skips the centre fallback.
                        // setFreezePanes takes the column before the row.
                        if (change) {
                            if ((activeSheet.getFrozenRow() != selection.getFreezeRow())
                                || (activeSheet.getFrozenColumn() != selection.getFreezeColumn())) {
                                activeSheet.setFreezePanes(true, freezeCol, freezeRow);
                                break freezing;
                            }
                        }
                    }
                    // Fallback freezes at the middle of the scrolling block. Example: columns 10
                    // to 20 and rows 0 to 40 give column 15, row 20.
                    ShapeRectCalculator model = layoutModel;
                    int minColumn = ((ColumnInfo)model.columnBlocks[1].items[0]).index;
                    int maxColumn = ((ColumnInfo)model.columnBlocks[1].last()).index;
                    int minRow = ((RowInfo)model.rowBlocks[1].items[0]).index;
                    int maxRow = ((RowInfo)model.rowBlocks[1].last()).index;
                    // 보이는 영역의 중앙 셀에서 프리징.
                    Point cell = new Point((minColumn + maxColumn) / 2, (minRow + maxRow) / 2);
                    activeSheet.setFreezePanes(true, cell.x, cell.y);
                }
            } catch (NullPointerException e) {
                // A null reference while reading the blocks is printed, and the sheet is still
                // applied and laid out below.
                e.printStackTrace();
            }
        }

        // Every path, the fallback and failures included, rebuilds the model from the sheet and
        // requests layout.
        this.applySheet(activeSheet);
        this.requestLayout();
    }

    /**
     * Sets whether the selection mode is enabled.
     * @param selectionMode
     *            the new selection mode state
     */
    public void setSelectionMode (boolean selectionMode) {
        // Stores the user's setting only; the selectionMode field is changed by the selectionMode
        // event instead.
        this.selectionModeEnabled = selectionMode;
    }

    /**
     * Sets the target of the shape trackers.
     * @param target
     *            the new target of the shape trackers
     */
    public void setShapeTrackerTarget (ShapeContainer target) {
        ShapeTrackerTarget trackerTargets;

        trackerTargets = this.topLeftSheet.getTracker();
        // Every pane must already have a tracker, since each one is given the target without a
        // null check.
        trackerTargets.setTarget(target);

        trackerTargets = this.topRightSheet.getTracker();
        trackerTargets.setTarget(target);

        trackerTargets = this.bottomLeftSheet.getTracker();
        trackerTargets.setTarget(target);

        trackerTargets = this.bottomRightSheet.getTracker();
        trackerTargets.setTarget(target);
    }

    /**
     * Sets whether a dialog is shown; hover scrolling is disabled while it is.
     * @param showDialog
     *            {@code true} if a dialog is shown, {@code false} otherwise
     */
    public void setShowDialog (boolean showDialog) {
        // Read by onGenericMotionEvent to skip hover scrolling.
        this.showDialog = showDialog;
    }

    public void setZoomFactor (final float zoomFactor) {
        CalcSheet sheet = this.activeSheet;
        // The value is checked and clamped first, so NaN or a non-positive zoom throws before the
        // sheet is touched.
        float clampedZoomFactor = this.clampZoom(zoomFactor);
        sheet.setZoom(clampedZoomFactor);
        // A zoom set outside a pinch (Zoom, Fit to width) lays the panes out anew.
        if (!pivotZoomActive) {
            // The zoom event goes through this view's own propertyChange, so the layout model and
            // the registered views all get the clamped value.
            propertyChange(CVMutableEvent.create(this, "zoom", null, Float.valueOf(clampedZoomFactor)));
        }
    }

    /**
     * Sets the minimum and maximum zoom values.
     * @param minZoom
     *            the new minimum zoom value
     * @param maxZoom
     *            the new maximum zoom value
     */
    public void setZoomLimits (float minZoom, float maxZoom) {
        checkZoom(minZoom);
        checkZoom(maxZoom);

        // Equal limits are allowed and hold every zoom to that single value.
        if (minZoom > maxZoom) {
            final String message = "min value greater than max value: " + minZoom + " > " + maxZoom;
            throw new IllegalArgumentException(message);
        }
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public boolean isSelectionMode () {
        return selectionMode;
    }

    public boolean isShowDialog () {
        // Reports the activity's action mode, not the flag set by setShowDialog.
        return ((CalcViewerActivity)getContext()).isActionModeActive();
    }

    public void restoreActiveSheet () {
        CalcSheet tmpActiveSheet = this.activeSheet;
        // Only a hidden active sheet is replaced: by the next sheet, or the previous one when
        // there is no next; whether hidden sheets count follows the user preference.
        if (tmpActiveSheet.isHidden()) {
            int oldIndex = tmpActiveSheet.getIndex();

            int newIndex =
                this.book.getNextSheetIndex(oldIndex, CalcPreferences.isShowHiddenSheets(getContext()));
            if (newIndex < 0) {
                newIndex =
                    this.book.getPreviousSheetIndex(oldIndex, CalcPreferences.isShowHiddenSheets(getContext()));
            }
            this.setSheetIndex(newIndex);
        }
    }

    private float clampZoom (float zoom) {
        checkZoom(zoom);
        float minZoom = this.minZoom;
        float maxZoom = this.maxZoom;
        // Example with limits 0.25 to 4: 5.0 gives 4.0, 0.1 gives 0.25, and 1.5 is unchanged.
        if (zoom < minZoom) {
            zoom = minZoom;
        } else if (zoom > maxZoom) {
            zoom = maxZoom;
        }
        return zoom;
    }

    /**
     * Computes the visible cell area in pixels, leaving out the finder if it is shown.
     */
    protected void computeVisibleBounds () {
        // Writes into visibleBounds the cell-area pixels not covered by the finder. With no finder
        // shown, or one that misses this view, that is the whole area beside the headers at origin
        // (0,0).
        int height = this.getHeight();
        int width = this.getWidth();

        int leftWidth = rowHeader.getWidth();
        int topHeight = colHeader.getHeight();

        Rectangle orgRect = this.visibleBounds;

        if (!((CalcViewerActivity)getContext()).getViewController().isFinderShown()) {
            orgRect.x = 0;
            orgRect.y = 0;
            orgRect.width = width - leftWidth;
            orgRect.height = height - topHeight;
            return;
        } else {// calculate visible area from finderview
            // Both rectangles are measured in the common parent: first the finder's, which is kept
            // in rx, ry, rw and rh, then this view's.
            getBoundsInParent(finderParent, finder, orgRect);
            int rx = orgRect.x;
            int ry = orgRect.y;
            int rw = orgRect.width;
            int rh = orgRect.height;

            getBoundsInParent(finderParent, this, orgRect);
            if (!orgRect.intersects((double)rx, (double)ry, (double)rw, (double)rh)) {
                orgRect.x = 0;
                orgRect.y = 0;
                orgRect.width = width - leftWidth;
                orgRect.height = height - topHeight;
                return;
            }
            // Finder offsets measured from this view's top-left corner.
            int leftMargin = rx - orgRect.x;
            int topMargin = ry - orgRect.y;

            int hTotalarea = height - rh;
            int wTotalarea = width - rw;
            // When more height than width is left beside the finder, a full-width band above or
            // below it is kept, whichever is larger. Example: view 1000x800, finder 1000x200 at
            // top margin 0 gives the band below, y 200 and height 600.
            if (hTotalarea > wTotalarea) {
                orgRect.width = width;
                if (topMargin > height - topMargin - rh) {
                    orgRect.x = 0;
                    orgRect.y = 0;
                    orgRect.height = topMargin;
                } else {
                    orgRect.x = 0;
                    orgRect.y = topMargin + rh;
                    orgRect.height = height - (topMargin + rh);
                }
            } else {
                orgRect.height = height;
                // Otherwise a full-height band left or right of the finder is kept, again
                // whichever side is wider.
                if (leftMargin > width - leftMargin - rw) {
                    orgRect.x = 0;
                    orgRect.y = 0;
                    orgRect.width = leftMargin;
                } else {
                    orgRect.x = leftMargin + rw;
                    orgRect.y = 0;
                    orgRect.width = width - (leftMargin + rw);
                }
            }
            // return to editor view coords
            if (orgRect.x < leftWidth) {
                // A band that starts inside the header strip is clipped to start at the cell-area
                // origin. Example: x 0, row header 40, width 1000 gives x 0 and width 960.
                orgRect.width = orgRect.width - (leftWidth - orgRect.x);
                orgRect.x = 0;
            }
            if (orgRect.y < topHeight) {
                orgRect.height = orgRect.height - (topHeight - orgRect.y);
                orgRect.y = 0;
            }
        }
    }
}
