package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.thinkdroid.common.widget.track.TrackListener;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.graphics.TableGridLayout;
import com.tf.thinkdroid.show.widget.ShapeTrackListener;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * The cell selection of the selected table and its handles: the border handles that resize a
 * column or a row, and the corner handle that stretches the selection. The cells selected are
 * this selection's {@link #cells} ({@link #selectedCells}); their bounds are unzoomed view pixels.
 * One tracker serves all slides ({@link #instance}).
 */
public class TableTouchTracker extends CellSelection {

	/** The tracker the slides' shape trackers share. */
	public static TableTouchTracker instance;

	public final ShowEditorActivity activity;
	public final ShapeTrackListener trackListener;
	public ShowTableShape tableShape;
	public TableGridLayout gridLayout;
	/** The selected cells: the same list as {@link #cells}. */
	public final java.util.ArrayList selectedCells = cells;
	public final TableResizer resizer;
	public final TableResizeHandle columnHandle;
	public final TableResizeHandle rowHandle;
	public float columnOffset;
	public float rowOffset;
	/** Whether the border being dragged is a column's (else a row's). */
	public boolean columnMode;
	/** Set while a border handle is dragged. */
	public boolean resizing;
	/** Whether the border handles are shown (a cell is selected). */
	public boolean handlesVisible;
	public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The colour of the thin grid drawn over a table whose style draws no inside borders. */
	public int borderColor = 0xffb0b0b0;
	/** 0 while touches select cells (after a double tap on the table), 1 otherwise. */
	private int state = 1;
	private float zoom = 1f;

	public TableTouchTracker(Context context, TrackListener listener) {
		this.activity = (ShowEditorActivity) context;
		this.trackListener = (ShapeTrackListener) listener;
		float density = context.getResources().getDisplayMetrics().density;
		this.resizer = new TableResizer(this, density);
		this.columnHandle = new TableResizeHandle(true, density);
		this.rowHandle = new TableResizeHandle(false, density);
	}

	public void setState(int state) {
		this.state = state;
	}

	/** Takes the table and lays its grid out; the selected cells' bounds follow the new grid. */
	public void setTableShape(IShape shape) {
		if (!(shape instanceof ShowTableShape)) {
			return;
		}
		if (shape != tableShape) {
			cells.clear();
			handlesVisible = false;
		}
		tableShape = (ShowTableShape) shape;
		gridLayout = TableShapeLookup.getTableLayout(tableShape.getShapeID());
		gridLayout.computeLayout(activity, tableShape);
		for (int i = 0; i < cells.size(); i++) {
			CellInfo info = (CellInfo) cells.get(i);
			if (info.rowIndex < tableShape.getRowSize() && info.colIndex < tableShape.getColumnSize()) {
				info.cellBounds = gridLayout.getCellBounds(tableShape, info.rowIndex, info.colIndex);
			}
		}
		placeHandles();
	}

	/** Selects the one cell. */
	public void selectCell(CellInfo info) {
		cells.clear();
		if (info != null) {
			cells.add(info);
		}
		handlesVisible = !cells.isEmpty();
		placeHandles();
	}

	/** Selects the cells of the selected cell's row of the table (the first row when none is selected), that cell first. */
	public void selectRow(ShowTableShape table) {
		if (table != tableShape || gridLayout == null) {
			setTableShape(table);
		}
		CellInfo anchor = getSelectedCell();
		int row = anchor == null ? 0 : anchor.rowIndex;
		cells.clear();
		if (anchor != null) {
			cells.add(anchor);
		}
		TableElementList rows = table.getTableRowList();
		for (int c = 0; c < table.getColumnSize(); c++) {
			if (anchor == null || c != anchor.colIndex) {
				cells.add(TableGridLayout.createCellInfo(rows, row, c, 0, gridLayout.getCellBounds(table, row, c)));
			}
		}
		handlesVisible = true;
		placeHandles();
	}

	public CellInfo getSelectedCell() {
		return ShowTableUtils.getCellInfo(cells);
	}

	public CellInfo getCellInfo() {
		return ShowTableUtils.getCellInfo(cells);
	}

	public void clearSelection() {
		cells.clear();
		handlesVisible = false;
		resizing = false;
		dragging = false;
		state = 1;
		resizer.touchX = -1;
		resizer.touchY = -1;
		columnHandle.place(-1, -1);
		rowHandle.place(-1, -1);
	}

	/** Puts the border handles on the right and bottom borders of the selection, at the zoom. */
	private void placeHandles() {
		Rectangle2D bounds = ShowTableUtils.getSelectionBounds(cells);
		if (bounds == null) {
			columnHandle.place(-1, -1);
			rowHandle.place(-1, -1);
			return;
		}
		columnHandle.place((float) bounds.getMaxX() * zoom, (float) bounds.getCenterY() * zoom);
		rowHandle.place((float) bounds.getCenterX() * zoom, (float) bounds.getMaxY() * zoom);
		columnOffset = (float) bounds.getMaxX() * zoom;
		rowOffset = (float) bounds.getMaxY() * zoom;
	}

	/** Whether the touch is on a border handle of the selection. */
	public boolean isOnHandle(MotionEvent event, float scale) {
		if (scale != zoom) {
			zoom = scale;
			placeHandles();
		}
		return handlesVisible && (columnHandle.isHit(event) || rowHandle.isHit(event));
	}

	/**
	 * A touch on the table: on a border handle it starts the resize, on the corner handle the
	 * stretch of the selection (both answer true); elsewhere, while cells are being selected, it
	 * selects the cell under it.
	 */
	public boolean handleTouchDown(MotionEvent event, ShowTableShape table, float zoom) {
		if (table != tableShape || gridLayout == null) {
			setTableShape(table);
		}
		if (zoom != this.zoom) {
			this.zoom = zoom;
			placeHandles();
		}
		if (handlesVisible) {
			if (columnHandle.isHit(event)) {
				columnMode = true;
				resizing = true;
				columnHandle.start(event);
				return true;
			}
			if (rowHandle.isHit(event)) {
				columnMode = false;
				resizing = true;
				rowHandle.start(event);
				return true;
			}
			if (resizer.isOnHandle(event, zoom, cells)) {
				dragging = true;
				resizer.touchX = event.getX();
				resizer.touchY = event.getY();
				return true;
			}
		}
		if (state == 0) {
			CellInfo info = gridLayout.findCellAt(table, zoom, event.getX(), event.getY());
			if (info != null) {
				selectCell(info);
			}
		}
		return false;
	}

	/** The border handle moved: the handles are drawn again at the finger. */
	public void updateResize(MotionEvent event) {
		placeHandles();
	}

	/** The row and column of the cell under the touch, -1, -1 when it misses the table; the cell is selected. */
	public Integer[] findCellPosition(MotionEvent event, ShowTableShape table, float zoom) {
		if (table != tableShape || gridLayout == null) {
			setTableShape(table);
		}
		this.zoom = zoom;
		CellInfo info = gridLayout.findCellAt(table, zoom, event.getX(), event.getY());
		if (info == null) {
			return new Integer[] { -1, -1 };
		}
		if (state == 0 || !cells.isEmpty()) {
			selectCell(info);
		}
		return new Integer[] { info.rowIndex, info.colIndex };
	}

	/** Small squares at the corners of the selection rectangle. */
	public void drawSelectionHandles(Canvas canvas, Rect rect) {
		float half = selectionPaint.getStrokeWidth() * 1.5f;
		Paint.Style style = selectionPaint.getStyle();
		selectionPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect.left - half, rect.top - half, rect.left + half, rect.top + half, selectionPaint);
		canvas.drawRect(rect.right - half, rect.top - half, rect.right + half, rect.top + half, selectionPaint);
		canvas.drawRect(rect.left - half, rect.bottom - half, rect.left + half, rect.bottom + half, selectionPaint);
		canvas.drawRect(rect.right - half, rect.bottom - half, rect.right + half, rect.bottom + half, selectionPaint);
		selectionPaint.setStyle(style);
	}

	/** The colour the style gives the table's border of the type; null when it gives none. */
	public static Color getBorderColor(ShowTableShape table, TableStyleContext styleContext,
			TableStyleContext.TableStyleBorderType type) {
		if (styleContext == null) {
			return null;
		}
		TableLineContext line = styleContext.getLineContext(type);
		return line == null ? null : line.getLineColor(table);
	}

	/**
	 * Stretches the selection from its first cell to the cell at the view point. With a canvas the
	 * stretched range is only drawn; without one it becomes the selection, and the answer is
	 * whether the selection changed.
	 */
	public static boolean resizeCells(CellSelection target, float x, float y, float zoom, Canvas canvas) {
		TableTouchTracker tracker = instance;
		if (tracker == null || tracker.tableShape == null || tracker.gridLayout == null || target.cells.isEmpty()) {
			return false;
		}
		ShowTableShape table = tracker.tableShape;
		CellInfo anchor = (CellInfo) target.cells.get(0);
		CellInfo end = tracker.gridLayout.findCellAt(table, zoom, x, y);
		if (end == null) {
			return false;
		}
		int r1 = Math.min(anchor.rowIndex, end.rowIndex);
		int r2 = Math.max(anchor.rowIndex, end.rowIndex);
		int c1 = Math.min(anchor.colIndex, end.colIndex);
		int c2 = Math.max(anchor.colIndex, end.colIndex);
		if (canvas != null) {
			Rectangle2D first = tracker.gridLayout.getCellBounds(table, r1, c1);
			Rectangle2D last = tracker.gridLayout.getCellBounds(table, r2, c2);
			Rectangle2D range = first.createUnion(last);
			Paint.Style style = tracker.selectionPaint.getStyle();
			tracker.selectionPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect((float) range.getMinX() * zoom, (float) range.getMinY() * zoom,
					(float) range.getMaxX() * zoom, (float) range.getMaxY() * zoom, tracker.selectionPaint);
			tracker.selectionPaint.setStyle(style);
			return false;
		}
		TableElementList rows = table.getTableRowList();
		java.util.ArrayList selection = new java.util.ArrayList();
		selection.add(anchor);
		for (int r = r1; r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				if (r == anchor.rowIndex && c == anchor.colIndex) {
					continue;
				}
				selection.add(TableGridLayout.createCellInfo(rows, r, c, 0, tracker.gridLayout.getCellBounds(table, r, c)));
			}
		}
		boolean changed = selection.size() != target.cells.size();
		for (int i = 0; !changed && i < selection.size(); i++) {
			CellInfo s = (CellInfo) selection.get(i);
			boolean found = false;
			for (int j = 0; j < target.cells.size(); j++) {
				CellInfo t = (CellInfo) target.cells.get(j);
				if (t.rowIndex == s.rowIndex && t.colIndex == s.colIndex) {
					found = true;
					break;
				}
			}
			changed = !found;
		}
		target.cells.clear();
		target.cells.addAll(selection);
		tracker.placeHandles();
		return changed;
	}
}
