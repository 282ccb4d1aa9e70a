package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableGridLayout;

import java.util.List;

/**
 * Works out a table's bounds for a frame the user dragged, and applies the drag of a cell border
 * to the table's column widths or row heights.
 */
public final class TableBoundsCalculator {

	/** The narrowest column and the lowest row, in document units: the cell's default insets. */
	private static final int MIN_COLUMN_WIDTH = 288;
	private static final int MIN_ROW_HEIGHT = 144;

	private TableBoundsCalculator() {
	}

	/**
	 * The table's bounds, in unzoomed view pixels, for the frame dragged at the zoom: the frame's
	 * place and size, but never smaller than the table's columns and rows can be.
	 */
	public static RectangularBounds calculateBounds(Context context, float zoom, ShowTableShape table, RectF frame) {
		float width = frame.width() / zoom;
		float height = frame.height() / zoom;
		float minWidth = ShowUtils.dpToPx(MIN_COLUMN_WIDTH * Math.max(1, table.getColumnCount()));
		float minHeight = ShowUtils.dpToPx(MIN_ROW_HEIGHT * Math.max(1, table.getRowCount()));
		return new RectangularBounds(Math.round(frame.left / zoom), Math.round(frame.top / zoom),
				Math.round(Math.max(width, minWidth)), Math.round(Math.max(height, minHeight)));
	}

	/**
	 * Moves the right border (column mode) or the bottom border of the cell by delta view pixels
	 * at the zoom: the column or row under that border grows or shrinks, and the table with it.
	 * Answers whether the table changed; the grid is laid out again when it did.
	 */
	public static boolean applyCellSize(Context context, TableGridLayout grid, ShowTableShape table, CellInfo info,
			float zoom, float delta, Boolean columnMode) {
		if (info == null || zoom <= 0) {
			return false;
		}
		int docDelta = Math.round(ShowUtils.pxToDp(delta / zoom));
		if (docDelta == 0) {
			return false;
		}
		TableCell cell = info.selectedCell;
		ShapeBounds bounds = table.getBounds();
		int change;
		if (columnMode.booleanValue()) {
			List<TableGridColumn> columns = table.getColumns();
			int index = info.colIndex + (cell != null ? Math.max(1, cell.getGridSpan()) - 1 : 0);
			if (index < 0 || index >= columns.size()) {
				return false;
			}
			TableGridColumn column = columns.get(index);
			int width = Math.max(MIN_COLUMN_WIDTH, column.getWidth() + docDelta);
			change = width - column.getWidth();
			column.setWidth(width);
			if (change != 0 && bounds instanceof RectangularBounds) {
				RectangularBounds r = (RectangularBounds) bounds;
				table.setBounds(new RectangularBounds(r.getX(), r.getY(), r.getWidth() + change, r.getHeight()));
			}
		} else {
			List<TableRow> rows = table.getRows();
			int index = info.rowIndex + (cell != null ? Math.max(1, cell.getRowSpan()) - 1 : 0);
			if (index < 0 || index >= rows.size()) {
				return false;
			}
			TableRow row = rows.get(index);
			int height = Math.max(MIN_ROW_HEIGHT, row.getHeight() + docDelta);
			change = height - row.getHeight();
			row.setHeight(height);
			if (change != 0 && bounds instanceof RectangularBounds) {
				RectangularBounds r = (RectangularBounds) bounds;
				table.setBounds(new RectangularBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight() + change));
			}
		}
		if (change != 0 && grid != null) {
			grid.computeLayout(context, table);
		}
		return change != 0;
	}
}
