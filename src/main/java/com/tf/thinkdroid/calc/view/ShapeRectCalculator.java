package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.view.data.ColumnInfo;
import com.tf.thinkdroid.calc.view.data.RowInfo;
import com.tf.thinkdroid.calcchart.view.data.RowScrollPosition;
import com.tf.thinkdroid.calcchart.view.data.ScrollPosition;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The layout of a sheet in a book view: where each row and column lies in pixels at the zoom
 * (sheet coordinates: 0 at the top left of cell A1), how far each area is scrolled and which rows
 * and columns each shows. Area 0 is the frozen rows or columns, area 1 the scrolling ones; a
 * sheet x in the frozen area [frozenOriginX, frozenOriginX + frozenWidth) is at x - scrollX[0] in
 * view, any other at x - scrollX[1] + frozenWidth (the same for y).
 */
public class ShapeRectCalculator {

	/** A column of the default width takes 64 pixels at 100%, a row of the default height 20. */
	static final int DEFAULT_COLUMN_PIXELS = 64;
	static final int DEFAULT_ROW_PIXELS = 20;

	/** The rows or columns an area shows, first to last; count of them and where they end (data). */
	public static final class Block {
		public Object[] items = new Object[0];
		public int count;
		Object data;

		public Object getData() {
			return data;
		}

		public Object last() {
			return items[items.length - 1];
		}
	}

	/** Keeps scrolling while the pen hovers at an edge. */
	public static final class HoverScroller {
		private boolean active;

		public void setActive(boolean active) {
			this.active = active;
		}

		public boolean isActive() {
			return active;
		}
	}

	public BookView bookView;
	public CalcSheet sheet;
	public float zoom = 1f;

	public int frozenRow;
	public int frozenColumn;
	public boolean rowsFrozen;
	public boolean columnsFrozen;
	public int frozenOriginX;
	public int frozenOriginY;
	public int frozenWidth;
	public int frozenHeight;

	public final int[] scrollX = new int[2];
	public final int[] scrollY = new int[2];
	public final int[] minScrollX = new int[2];
	public final int[] minScrollY = new int[2];
	public final int[] viewWidth = new int[2];
	public final int[] viewHeight = new int[2];
	public int contentWidth;
	public int contentHeight;

	public final Block[] rowBlocks = { new Block(), new Block() };
	public final Block[] columnBlocks = { new Block(), new Block() };

	public final HoverScroller hoverScroller = new HoverScroller();

	public ShapeRectCalculator(Context context) {
	}

	public ShapeRectCalculator(BookView bookView, CalcSheet sheet, float zoom) {
		update(bookView, sheet, zoom);
	}

	/** Lays the sheet out at the zoom for the view (null for a model of the sheet alone). */
	public void update(BookView bookView, CalcSheet sheet, float zoom) {
		this.bookView = bookView;
		this.sheet = sheet;
		this.zoom = zoom;
		if (sheet == null) {
			return;
		}
		frozenRow = sheet.isFrozen() ? sheet.getFreezeRow() : 0;
		frozenColumn = sheet.isFrozen() ? sheet.getFreezeColumn() : 0;
		rowsFrozen = frozenRow > 0;
		columnsFrozen = frozenColumn > 0;
		frozenOriginX = 0;
		frozenOriginY = 0;
		frozenWidth = getColumnLeft(frozenColumn, false);
		frozenHeight = getRowTop(frozenRow, false);
		minScrollX[0] = scrollX[0] = frozenOriginX;
		minScrollY[0] = scrollY[0] = frozenOriginY;
		minScrollX[1] = frozenWidth;
		minScrollY[1] = frozenHeight;
		scrollX[1] = Math.max(minScrollX[1], getColumnLeft(Math.max(sheet.getLeftColumn(), frozenColumn), false));
		scrollY[1] = Math.max(minScrollY[1], getRowTop(Math.max(sheet.getTopRow(), frozenRow), false));
		measure();
	}

	/** Takes the view's size and works out what each area shows. */
	private void measure() {
		int width = 0;
		int height = 0;
		if (bookView != null && bookView.getWidth() > 0) {
			width = bookView.getWidth() - bookView.rowHeader.getWidth();
			height = bookView.getHeight() - bookView.colHeader.getHeight();
		}
		viewWidth[0] = frozenWidth;
		viewHeight[0] = frozenHeight;
		viewWidth[1] = Math.max(0, width - frozenWidth);
		viewHeight[1] = Math.max(0, height - frozenHeight);
		contentWidth = getColumnLeft(Math.max(sheet.getLastColumn() + 1, findColumnAt(scrollX[1] + viewWidth[1]) + 1), false);
		contentHeight = getRowTop(Math.max(sheet.getLastRow() + 1, findRowAt(scrollY[1] + viewHeight[1]) + 1), false);
		columnBlocks[0].items = columns(0, frozenColumn - 1);
		rowBlocks[0].items = rows(0, frozenRow - 1);
		int firstColumn = findColumnAt(scrollX[1]);
		int firstRow = findRowAt(scrollY[1]);
		columnBlocks[1].items = columns(firstColumn, findColumnAt(scrollX[1] + Math.max(1, viewWidth[1]) - 1));
		rowBlocks[1].items = rows(firstRow, findRowAt(scrollY[1] + Math.max(1, viewHeight[1]) - 1));
		if (bookView != null) {
			// a layout of the sheet alone (a page, a picture) leaves the sheet's view where it is
			sheet.setTopRow(firstRow);
			sheet.setLeftColumn(firstColumn);
			sheet.setVisibleEnd(((RowInfo) rowBlocks[1].last()).index, ((ColumnInfo) columnBlocks[1].last()).index);
		}
	}

	private Object[] columns(int first, int last) {
		List<ColumnInfo> list = new ArrayList<ColumnInfo>();
		for (int c = first; c <= last; c++) {
			list.add(new ColumnInfo(c, getColumnX(c), getColumnWidth(c, false)));
		}
		return list.toArray();
	}

	private Object[] rows(int first, int last) {
		List<RowInfo> list = new ArrayList<RowInfo>();
		for (int r = first; r <= last; r++) {
			list.add(new RowInfo(r, getRowY(r), getRowHeight(r, false)));
		}
		return list.toArray();
	}

	// sizes and positions in sheet pixels

	/** The width of a column in pixels at the zoom (a width of w characters takes w * 7 + 5 pixels at 100%). */
	public int getColumnWidth(int col, boolean unused) {
		Double w = sheet == null ? null : sheet.getColumnWidths().get(col);
		return Math.round((w == null ? DEFAULT_COLUMN_PIXELS : (float) (w * 7 + 5)) * zoom);
	}

	/** The width of a column of the default width in pixels at the zoom. */
	public int getDefaultColumnWidth() {
		return Math.round(DEFAULT_COLUMN_PIXELS * zoom);
	}

	/** The height of a row in pixels at the zoom (points at 96 pixels an inch); 0 when hidden. */
	public int getRowHeight(int row, boolean unused) {
		if (sheet != null && sheet.isRowHidden(row)) {
			return 0;
		}
		Double h = sheet == null ? null : sheet.getRowHeights().get(row);
		return Math.round((h == null ? DEFAULT_ROW_PIXELS : (float) (h * 96 / 72)) * zoom);
	}

	/** The cell's rectangle in sheet pixels. */
	public Rect getCellRect(int row, int col) {
		int left = getColumnLeft(col, false);
		int top = getRowTop(row, false);
		return new Rect(left, top, left + getColumnWidth(col, false), top + getRowHeight(row, false));
	}

	/** The left of a column in sheet pixels. */
	public int getColumnLeft(int col, boolean unused) {
		int x = col * Math.round(DEFAULT_COLUMN_PIXELS * zoom);
		if (sheet != null) {
			for (Map.Entry<Integer, Double> e : sheet.getColumnWidths().entrySet()) {
				if (e.getKey() < col) {
					x += getColumnWidth(e.getKey(), false) - Math.round(DEFAULT_COLUMN_PIXELS * zoom);
				}
			}
		}
		return x;
	}

	/** The top of a row in sheet pixels. */
	public int getRowTop(int row, boolean unused) {
		int def = Math.round(DEFAULT_ROW_PIXELS * zoom);
		int y = row * def;
		if (sheet != null) {
			for (Map.Entry<Integer, Double> e : sheet.getRowHeights().entrySet()) {
				if (e.getKey() < row) {
					y += rowPixels(e.getKey()) - def;
				}
			}
			for (Integer hidden : sheet.getHiddenRows()) {
				if (hidden < row) {
					y -= rowPixels(hidden);
				}
			}
		}
		return y;
	}

	/** The height of a row in pixels, hidden or not. */
	private int rowPixels(int row) {
		Double h = sheet.getRowHeights().get(row);
		return Math.round((h == null ? DEFAULT_ROW_PIXELS : (float) (h * 96 / 72)) * zoom);
	}

	public int getColumnsWidth(int firstCol, int lastCol, boolean unused) {
		return getColumnLeft(lastCol + 1, false) - getColumnLeft(firstCol, false);
	}

	public int getRowsHeight(int firstRow, int lastRow, boolean unused) {
		return getRowTop(lastRow + 1, false) - getRowTop(firstRow, false);
	}

	/** The column at a sheet x. */
	int findColumnAt(int x) {
		int lo = 0;
		int hi = sheet == null ? 0 : sheet.getMaxColumn();
		while (lo < hi) {
			int mid = (lo + hi + 1) >>> 1;
			if (getColumnLeft(mid, false) <= x) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		return lo;
	}

	/** The row at a sheet y. */
	int findRowAt(int y) {
		int lo = 0;
		int hi = sheet == null ? 0 : sheet.getMaxRow();
		while (lo < hi) {
			int mid = (lo + hi + 1) >>> 1;
			if (getRowTop(mid, false) <= y) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		return lo;
	}

	// positions in view (the cell area, without the headers)

	/** The view x of a sheet x. */
	public int toViewX(int x) {
		return x < frozenOriginX + frozenWidth ? x - scrollX[0] : x - scrollX[1] + frozenWidth;
	}

	public int toViewY(int y) {
		return y < frozenOriginY + frozenHeight ? y - scrollY[0] : y - scrollY[1] + frozenHeight;
	}

	/** The view x of a column's left. */
	public int getColumnX(int col) {
		return toViewX(getColumnLeft(col, false));
	}

	public int getRowY(int row) {
		return toViewY(getRowTop(row, false));
	}

	/** The view y of a row's top (as {@link #getRowY}). */
	public int getRowTop(int row) {
		return getRowY(row);
	}

	/** The column under a view x of a quadrant (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right), with the offset into it. */
	public ScrollPosition findColumn(int quadrant, int x) {
		int sheetX = (quadrant == 0 || quadrant == 2) ? x + scrollX[0] : x + scrollX[1];
		ScrollPosition position = new ScrollPosition();
		position.index = findColumnAt(sheetX);
		position.offset = sheetX - getColumnLeft(position.index, false);
		return position;
	}

	public RowScrollPosition findRow(int quadrant, int y) {
		int sheetY = (quadrant == 0 || quadrant == 1) ? y + scrollY[0] : y + scrollY[1];
		RowScrollPosition position = new RowScrollPosition();
		position.index = findRowAt(sheetY);
		position.offset = sheetY - getRowTop(position.index, false);
		return position;
	}

	/** The first column of the scrolling area. */
	public int getLeftColumn() {
		return findColumnAt(scrollX[1]);
	}

	public int getTopRow() {
		return findRowAt(scrollY[1]);
	}

	/** The view rectangle of a range of cells. */
	public void toViewRect(CellRange range, Rect rect) {
		rect.left = getColumnX(range.getFirstCol());
		rect.top = getRowY(range.getFirstRow());
		rect.right = getColumnX(range.getLastCol()) + getColumnWidth(range.getLastCol(), false);
		rect.bottom = getRowY(range.getLastRow()) + getRowHeight(range.getLastRow(), false);
	}

	// scrolling

	public int getHorizontalScrollPosition() {
		return scrollX[1];
	}

	public int getVerticalScrollPosition() {
		return scrollY[1];
	}

	public int getHorizontalScrollOffset() {
		return scrollX[1] - minScrollX[1];
	}

	public int getVerticalScrollOffset() {
		return scrollY[1] - minScrollY[1];
	}

	/** Scrolls the scrolling area to a sheet position (never into the frozen area). */
	public void scrollToOffset(int x, int y) {
		scrollX[1] = Math.max(minScrollX[1], x);
		scrollY[1] = Math.max(minScrollY[1], y);
		if (sheet != null) {
			measure();
		}
	}

	/** Scrolls so that the cell is at the top left. */
	public void setOrigin(int row, int col) {
		scrollToOffset(getColumnLeft(col, false), getRowTop(row, false));
	}

	public void smoothScrollTo(SheetView view, int x, int y) {
		scrollToOffset(x, y);
	}

	/** Whether a scroll by dx, dy would move the scrolling area. */
	public boolean canScrollBy(float dx, float dy) {
		return dx > 0 || dy > 0 || dx < 0 && scrollX[1] > minScrollX[1] || dy < 0 && scrollY[1] > minScrollY[1];
	}

	/** Scrolls by what a fling at the speed covers in a tenth of a second. */
	public void fling(SamsungUtils.SPenHoverFlingListener listener, float velocityX, float velocityY) {
		scrollToOffset(scrollX[1] + Math.round(velocityX / 10), scrollY[1] + Math.round(velocityY / 10));
	}

	public boolean isAnimating() {
		return false;
	}

	public void stopHoverScroll() {
		hoverScroller.setActive(false);
	}

	public void scrollUp() {
		int row = Math.max(frozenRow, getTopRow() - 1);
		scrollToOffset(scrollX[1], getRowTop(row, false));
	}

	public void scrollDown() {
		scrollToOffset(scrollX[1], getRowTop(getTopRow() + 1, false));
	}

	public void scrollLeft() {
		int col = Math.max(frozenColumn, getLeftColumn() - 1);
		scrollToOffset(getColumnLeft(col, false), scrollY[1]);
	}

	public void scrollRight() {
		scrollToOffset(getColumnLeft(getLeftColumn() + 1, false), scrollY[1]);
	}

	public void scrollToTop() {
		scrollToOffset(scrollX[1], minScrollY[1]);
	}

	public void scrollToBottom() {
		scrollToOffset(scrollX[1], Math.max(minScrollY[1], contentHeight - viewHeight[1]));
	}

	/** Follows the view's changes: a move by a delta ("movedBy"), a new zoom ("zoom"). */
	public void propertyChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		if ("movedBy".equals(name) && e.getNewValue() instanceof Point) {
			Point delta = (Point) e.getNewValue();
			scrollToOffset(scrollX[1] + delta.x, scrollY[1] + delta.y);
		} else if ("zoom".equals(name) && e.getNewValue() instanceof Float && sheet != null) {
			float newZoom = (Float) e.getNewValue();
			int topRow = getTopRow();
			int leftColumn = getLeftColumn();
			zoom = newZoom;
			update(bookView, sheet, newZoom);
			scrollToOffset(getColumnLeft(leftColumn, false), getRowTop(topRow, false));
		}
	}

	// shapes: cell bounds (offsets in 1/1024 of a column, 1/256 of a row) and pixels

	/** The pixel rectangle of a shape anchored to cells (in sheet pixels). */
	public Rectangle toPixelBounds(BoundsShape shape, boolean unused) {
		RectF r = toPixelBoundsF(shape, unused);
		return new Rectangle(Math.round(r.left), Math.round(r.top), Math.round(r.width()), Math.round(r.height()));
	}

	public RectF toPixelBoundsF(BoundsShape shape, boolean unused) {
		ShapeBounds b = shape.getShapeBounds();
		float left = getColumnLeft(b.firstCol, false) + b.firstColOffset * getColumnWidth(b.firstCol, false) / 1024f;
		float top = getRowTop(b.firstRow, false) + b.firstRowOffset * getRowHeight(b.firstRow, false) / 256f;
		float right = getColumnLeft(b.lastCol, false) + b.lastColOffset * getColumnWidth(b.lastCol, false) / 1024f;
		float bottom = getRowTop(b.lastRow, false) + b.lastRowOffset * getRowHeight(b.lastRow, false) / 256f;
		return new RectF(left, top, right, bottom);
	}

	/** The pixel rectangle of a shape; shapes not anchored to cells keep their own rectangle. */
	public Rectangle getShapeBounds(IShape shape, boolean unused) {
		if (shape.getBounds() instanceof BoundsShape) {
			return toPixelBounds((BoundsShape) shape.getBounds(), unused);
		}
		return shape.getBounds().getRectangle(shape);
	}

	/** The cell bounds of a pixel rectangle (in sheet pixels). */
	public BoundsShape toCellBounds(Rectangle rect, boolean unused) {
		return toCellBoundsF(new RectF(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height), unused);
	}

	public BoundsShape toCellBoundsF(RectF rect, boolean unused) {
		ShapeBounds b = new ShapeBounds();
		b.firstCol = findColumnAt((int) rect.left);
		b.firstColOffset = offset1024(rect.left - getColumnLeft(b.firstCol, false), getColumnWidth(b.firstCol, false));
		b.firstRow = findRowAt((int) rect.top);
		b.firstRowOffset = offset256(rect.top - getRowTop(b.firstRow, false), getRowHeight(b.firstRow, false));
		b.lastCol = findColumnAt((int) rect.right);
		b.lastColOffset = offset1024(rect.right - getColumnLeft(b.lastCol, false), getColumnWidth(b.lastCol, false));
		b.lastRow = findRowAt((int) rect.bottom);
		b.lastRowOffset = offset256(rect.bottom - getRowTop(b.lastRow, false), getRowHeight(b.lastRow, false));
		return new BoundsShape(sheet, b);
	}

	private static int offset1024(float into, int size) {
		return size <= 0 ? 0 : Math.min(1024, Math.round(into * 1024 / size));
	}

	private static int offset256(float into, int size) {
		return size <= 0 ? 0 : Math.min(256, Math.round(into * 256 / size));
	}
}
