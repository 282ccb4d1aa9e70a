package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.DrawingBoundsHandler;
import com.tf.thinkdroid.calc.view.CalcTrackerView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calcchart.EventNotifier;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

/**
 * A cell pane that the user edits on: it takes the touches itself (the viewer's panes leave them
 * to the book view) and hands them to the editing steps its subclass gives: the shape trackers
 * first, then the gestures (tap, double tap, long press, drag), and the end of the touch. It keeps
 * the pane's state the steps share: the sheet shown, the pane's index, the touch point, the
 * ranges of a drag selection and the shape touched.
 */
public abstract class EditableSheetView extends SheetView
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /** The pane's cells are drawn from the model on every draw; a layer asks for the next draw. */
    protected final class Layer {
        public void reset() {
            postInvalidate();
        }

        public void relayout() {
            postInvalidate();
        }

        public void rescale() {
            postInvalidate();
        }

        public void refreshShape(Object shape) {
            postInvalidate();
        }

        public void removeShape(IShape shape) {
            postInvalidate();
        }
    }

    /** The sheet the pane shows, and what the pane keeps of it between draws (nothing here). */
    protected final class SheetModel {
        /** The cells kept from earlier draws: none, every draw reads the model. */
        public final java.util.Map cellCache = new java.util.HashMap();

        public int getSheetIndex() {
            return sheetDoc == null ? -1 : sheetDoc.getIndex();
        }
    }

    protected EditorBookView bookView;
    protected ShapeRectCalculator layoutModel;
    protected EventNotifier eventNotifier;
    /** The sheet shown. */
    protected CalcSheet sheetDoc;
    protected final SheetModel sheetModel = new SheetModel();
    /** 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    protected final int paneIndex;
    protected final Layer viewLayer = new Layer();
    protected final Layer shapeLayer = new Layer();

    protected CalcEditorTrackerView trackerView;
    protected ShapeEditTracker shapeTracker;
    protected DrawingBoundsHandler boundsHandler;
    /** The shape the touch is on, if any. */
    protected IShape selectedShape;

    /** Where the touch is, in the pane's pixels, and the last action seen of it. */
    protected float touchX;
    protected float touchY;
    protected int lastEventAction = -1;

    /** The cell range a drag selection started on, and the range it is built in. */
    protected final CellRange currentRange = new CellRange();
    protected final CellRange scratchRange = new CellRange();
    /** The anchor of a drag selection: its row and its column. */
    protected int anchorStart;
    protected int anchorEnd;
    /** The ranges already selected that a drag adds to. */
    protected CellRange[] selectedRanges;

    /** The selection kept while an autofill drag runs, and the one kept over an edit. */
    public CellRange2 autoFillSelection;
    public CellRange2 selection;
    public CellRange2 savedSelection;

    protected boolean loading;
    protected boolean selectionChanged;
    protected boolean tapHandled;
    protected boolean selectionLocked;

    private final GestureDetector gestureDetector;

    public EditableSheetView(EditorBookView bookView, Context context, int paneIndex) {
        super(bookView, context, paneIndex);
        this.bookView = bookView;
        this.paneIndex = paneIndex;
        this.gestureDetector = new GestureDetector(context, this);
        this.gestureDetector.setOnDoubleTapListener(this);
        setLongClickable(true);
        initTracker();
    }

    /** Makes the pane's shape tracker (and its view). */
    protected void initTracker() {
    }

    public CalcTrackerView getTrackerView() {
        return trackerView;
    }

    public ShapeEditTracker getShapeTracker() {
        return shapeTracker;
    }

    @Override
    public void setLayoutModel(ShapeRectCalculator model) {
        super.setLayoutModel(model);
        this.layoutModel = model;
        this.sheetDoc = model == null ? null : model.sheet;
        if (boundsHandler != null) {
            // the shape tracker's frames are laid out on the pane's rows and columns
            boundsHandler.setSheetController(model);
        }
    }

    @Override
    public void setEventNotifier(EventNotifier notifier) {
        super.setEventNotifier(notifier);
        this.eventNotifier = notifier;
    }

    public EditorBookView getBookView() {
        return bookView;
    }

    /** The sheet the pane shows. */
    public CalcSheet getSheet() {
        return sheetDoc;
    }

    public CalcSheet getSheetHandle() {
        return sheetDoc;
    }

    public int getSheetIndex() {
        return sheetDoc == null ? -1 : sheetDoc.getIndex();
    }

    public int getPaneMode() {
        return paneIndex;
    }

    /** The pane's left and top in the cell area: after the frozen columns or rows it lies beside. */
    protected final int getPaneLeftOffset() {
        return (paneIndex & 1) != 0 && layoutModel != null ? layoutModel.frozenWidth : 0;
    }

    protected final int getPaneTopOffset() {
        return (paneIndex & 2) != 0 && layoutModel != null ? layoutModel.frozenHeight : 0;
    }

    /** The column and the row under a point of the pane. */
    protected final int getColumnAt(int x) {
        return layoutModel.findColumn(paneIndex, x).index;
    }

    protected final int getRowAt(int y) {
        return layoutModel.findRow(paneIndex, y).index;
    }

    /** The range's rectangle in the pane's pixels. */
    protected final void getRangeBounds(CellRange range, Rect rect) {
        layoutModel.toViewRect(range, rect);
        rect.offset(-getPaneLeftOffset(), -getPaneTopOffset());
    }

    /** Lays the pane out again for its size and the sheet as it is now. */
    protected void layoutSheet(int width, int height) {
        if (layoutModel != null) {
            sheetDoc = layoutModel.sheet;
        }
        postInvalidate();
    }

    /** The topmost shape of the sheet under a point of the pane; null when there is none. */
    protected IShape findShapeAt(int x, int y) {
        if (sheetDoc == null || layoutModel == null) {
            return null;
        }
        ShapeContainer shapes = sheetDoc.getShapeContainer();
        int viewX = x + getPaneLeftOffset();
        int viewY = y + getPaneTopOffset();
        // the charts, drawn over the shapes, are touched first: each is selected as a shape is,
        // through the one shape that holds it
        for (int i = sheetDoc.getCharts().size() - 1; i >= 0; i--) {
            ChartDoc chart = sheetDoc.getCharts().get(i);
            WeakReference<CVHostControlShape> ref = chartShapes.get(chart);
            CVHostControlShape shape = ref == null ? null : ref.get();
            if (shape == null) {
                shape = new CVHostControlShape(chart);
                chartShapes.put(chart, new WeakReference<CVHostControlShape>(shape));
            }
            shape.setBounds(new CellAnchor(sheetDoc, chart.getAnchor()));
            if (contains(shape, viewX, viewY)) {
                return shape;
            }
        }
        for (int i = shapes.getShapeCount() - 1; i >= 0; i--) {
            IShape shape = shapes.getShape(i);
            if (contains(shape, viewX, viewY)) {
                return shape;
            }
        }
        return null;
    }

    /** The shape that holds each chart of the sheets, to be selected as a shape is. */
    private static final java.util.Map<ChartDoc, WeakReference<CVHostControlShape>> chartShapes = new java.util.WeakHashMap<ChartDoc, WeakReference<CVHostControlShape>>();

    private boolean contains(IShape shape, int viewX, int viewY) {
        Rectangle bounds = layoutModel.getShapeBounds(shape, false);
        return bounds != null && viewX >= layoutModel.toViewX(bounds.x) && viewX < layoutModel.toViewX(bounds.x + bounds.width)
                && viewY >= layoutModel.toViewY(bounds.y) && viewY < layoutModel.toViewY(bounds.y + bounds.height);
    }

    public IShape getShapeAt(int x, int y) {
        return findShapeAt(x, y);
    }

    /** Scrolls the sheet by the distance of a drag (the content follows the finger). */
    protected boolean scrollDelta(float dx, float dy) {
        if (layoutModel == null || !layoutModel.canScrollBy(dx, dy)) {
            return false;
        }
        layoutModel.scrollToOffset(layoutModel.scrollX[1] + Math.round(dx), layoutModel.scrollY[1] + Math.round(dy));
        bookView.invalidate();
        return true;
    }

    /**
     * A drag that does not change the selection: it scrolls the sheet. With the selection and its
     * rectangle given, the sheet scrolls only when the finger left the selection.
     */
    protected boolean scrollSelection(MotionEvent event, float dx, float dy, CellRange2 sel, Rect display) {
        if (display != null && event != null && display.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        return scrollDelta(dx, dy);
    }

    /** Reports a selection made by a drag: children are the touched range and the new selection. */
    protected void onSelectionEvent(Object[] children) {
        if (eventNotifier != null) {
            eventNotifier.fireEvent(CVMutableEvent.create(this, "selectionAdjusting", null, children));
        }
    }

    /** A range picked by the touch at the cell (x column, y row); true when it was taken. */
    protected boolean onRangeSelect(int x, int y, CellRange range) {
        return false;
    }

    /** The shape trackers' turn at a touch; true when they took it. */
    protected boolean onTrackerTouch(MotionEvent event) {
        return false;
    }

    /** The end of a touch (the finger lifted or the touch cancelled). */
    protected void onTouchUp(MotionEvent event, CalcViewerActivity activity) {
    }

    /** Before a drag changes the selection. */
    protected void beforeScrollSelection(CalcViewerActivity activity) {
    }

    /** A change of the book or sheet; true when the pane handled it. */
    protected boolean onSheetPropertyChanged(String property, PropertyChangeEvent event) {
        return false;
    }

    /** The shape trackers follow the shapes again after the layout changed. */
    protected void refreshTrackers() {
        layoutSheet(getWidth(), getHeight());
    }

    public boolean isViewerMode() {
        return false;
    }

    /** Shows or hides the cell selection of the book. */
    protected void setCellSelectionVisible(boolean visible) {
        bookView.setCellSelectionVisible(visible);
    }

    /** Forgets what the last gesture left (a tap taken by a shape, the last action seen). */
    protected void resetTouchState() {
        tapHandled = false;
        lastEventAction = -1;
    }

    /** A long press starts a drag selection at the pressed cell. */
    protected void beginLongPressSelection(MotionEvent event) {
        if (layoutModel == null || sheetDoc == null) {
            return;
        }
        int col = getColumnAt((int) event.getX());
        int row = getRowAt((int) event.getY());
        anchorStart = row;
        anchorEnd = col;
        currentRange.set(row, col, row, col);
        scratchRange.set(row, col, row, col);
        bookView.setSelectionMode(true);
    }

    /** Lets the trackers take touches (editing) or not (viewing). */
    protected void applyViewerMode(boolean editable) {
        if (shapeTracker != null) {
            shapeTracker.active = editable;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (!onSheetPropertyChanged(event.getPropertyName(), event)) {
            super.propertyChange(event);
        }
    }

    /** The cells, then the shape tracker's frames over them (drawn while its view lets it). */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trackerView != null && shapeTracker != null && shapeTracker.active) {
            trackerView.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            bookView.clearSheetChanging();
        }
        if (action == MotionEvent.ACTION_DOWN && layoutModel != null) {
            int row = getRowAt((int) touchY);
            int col = getColumnAt((int) touchX);
            currentRange.set(row, col, row, col);
            scratchRange.set(row, col, row, col);
        }
        boolean handled = onTrackerTouch(event);
        if (!handled) {
            if (action == MotionEvent.ACTION_MOVE && lastEventAction != MotionEvent.ACTION_MOVE) {
                beforeScrollSelection((CalcViewerActivity) getContext());
            }
            handled = gestureDetector.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onTouchUp(event, (CalcViewerActivity) getContext());
        }
        lastEventAction = action;
        return handled || action == MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        return scrollDelta(distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }
}
