package com.tf.thinkdroid.show.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.DefaultTableStyle;

import java.awt.Color;
import java.util.List;

/**
 * Draws a table's grid in a table style: each cell filled with the colour of the style part it
 * falls in (first/last row and column, bands, the whole table, as the table's options switch
 * them on), with the part's border around it. The table's rows and columns are scaled to fill the
 * bounds (in pixels of the canvas).
 */
public final class TableShapeRenderer {

	private TableShapeRenderer() {
	}

	/**
	 * Draws the table in the bounds with the style; paint is the paint to draw with, or null for
	 * one of its own.
	 */
	public static void drawTable(Canvas canvas, ShowTableShape table, DefaultTableStyle style,
			RectangularBounds bounds, Paint paint) {
		if (table == null || style == null) {
			return;
		}
		List<TableRow> rows = table.getRows();
		List<TableGridColumn> columns = table.getColumns();
		int rowCount = rows.size();
		int columnCount = columns.size();
		if (rowCount == 0 || columnCount == 0) {
			return;
		}
		long totalHeight = 0;
		for (TableRow row : rows) {
			totalHeight += Math.max(row.getHeight(), 1);
		}
		long totalWidth = 0;
		for (TableGridColumn column : columns) {
			totalWidth += Math.max(column.getWidth(), 1);
		}
		float sx = bounds.getWidth() / (float) totalWidth;
		float sy = bounds.getHeight() / (float) totalHeight;
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		TableProperties options = table.getTableProperties();
		float top = bounds.getTop();
		for (int r = 0; r < rowCount; r++) {
			float height = Math.max(rows.get(r).getHeight(), 1) * sy;
			float left = bounds.getLeft();
			for (int c = 0; c < columnCount; c++) {
				float width = Math.max(columns.get(c).getWidth(), 1) * sx;
				TableStyleContext part = getCellStyle(style, options, r, c, rowCount, columnCount);
				if (part != null) {
					Color fill = part.getBackgroundColor(table);
					if (fill != null) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(fill.getRGB());
						canvas.drawRect(left, top, left + width, top + height, paint);
					}
					if (part.borderColor != null && part.borderWidth > 0) {
						paint.setStyle(Paint.Style.STROKE);
						// border widths are in EMU: 12700 a point, drawn at the table's scale
						paint.setStrokeWidth(Math.max(1f, part.borderWidth * Math.min(sx, sy)));
						paint.setColor(part.borderColor.toColor(table).getRGB());
						canvas.drawRect(left, top, left + width, top + height, paint);
					}
				}
				left += width;
			}
			top += height;
		}
	}

	/** The style part of the cell: first/last row before first/last column, before bands. */
	private static TableStyleContext getCellStyle(DefaultTableStyle style, TableProperties options,
			int row, int column, int rowCount, int columnCount) {
		TableStyleElement element = TableStyleElement.Whole_Table;
		if (options.isFirstRow() && row == 0) {
			element = TableStyleElement.First_Row;
		} else if (options.isLastRow() && row == rowCount - 1) {
			element = TableStyleElement.Last_Row;
		} else if (options.isFirstColumn() && column == 0) {
			element = TableStyleElement.First_Column;
		} else if (options.isLastColumn() && column == columnCount - 1) {
			element = TableStyleElement.Last_Column;
		} else if (options.isBandedRows() && (row - (options.isFirstRow() ? 1 : 0)) % 2 == 0) {
			element = TableStyleElement.Band_1_Horizontal;
		} else if (options.isBandedColumns() && (column - (options.isFirstColumn() ? 1 : 0)) % 2 == 0) {
			element = TableStyleElement.Band_1_Vertical;
		}
		TableStyleContext part = style.getTableStyleContext(element);
		return part != null ? part : style.getTableStyleContext(TableStyleElement.Whole_Table);
	}
}
