package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;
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
 * <p>
 * As a table shape's drawer it draws the table on the slide: the cells as the table's grid
 * layout (TableGridLayout) sizes them, each with its own fill and borders or else its style
 * part's, and the text of each cell laid out by the grid layout.
 */
public final class TableShapeRenderer implements ShapeDrawer {

	private final ShowTableShape table;

	private final Context context;

	public TableShapeRenderer(ShowTableShape table, Context context) {
		this.table = table;
		this.context = context;
	}

	public void draw(Canvas canvas, Rect bounds, float alpha) {
		draw(canvas, bounds, new RectF(bounds));
	}

	/** Draws the table at the screen rectangle (the grid layout's pixels scaled to its width). */
	public void draw(Canvas canvas, Rect org, RectF rect) {
		TableGridLayout layout = new TableGridLayout();
		layout.computeLayout(context, table);
		List<TableRow> rows = table.getRows();
		int columnCount = layout.columnWidths.length;
		DefaultTableStyle style = TableStyleHandler.getTableStyle(table);
		TableProperties options = table.getTableProperties();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int save = canvas.save();
		canvas.translate(rect.left, rect.top);
		float zoom = rect.width() / Math.max(1, layout.tableBounds.getWidth());
		canvas.scale(zoom, zoom);
		float top = 0;
		for (int r = 0; r < layout.rowHeights.length; r++) {
			float left = 0;
			for (int c = 0; c < columnCount && c < rows.get(r).getTableCellList().size(); c++) {
				TableCell cell = (TableCell) rows.get(r).getTableCellList().get(c);
				if (!cell.isHorizontalMerge() && !cell.isVerticalMerge()) {
					RectF box = new RectF(left, top, left, top);
					for (int k = c; k < Math.min(columnCount, c + Math.max(1, cell.getGridSpan())); k++) {
						box.right += layout.columnWidths[k];
					}
					for (int k = r; k < Math.min(layout.rowHeights.length, r + Math.max(1, cell.getRowSpan())); k++) {
						box.bottom += layout.rowHeights[k];
					}
					drawCell(canvas, paint, cell, getCellStyle(style, options, r, c, layout.rowHeights.length, columnCount), box,
							(RootView) layout.cellViews.get(ShowUtils.pairHash(r, c)));
				}
				left += layout.columnWidths[c];
			}
			top += layout.rowHeights[r];
		}
		canvas.restoreToCount(save);
	}

	/** A cell: its fill, its text inside its margins, its borders. */
	private void drawCell(Canvas canvas, Paint paint, TableCell cell, TableStyleContext part, RectF box, RootView text) {
		TableCellProperties props = cell.getTableCellProperties();
		TableFillContext fill = props.getFillContext();
		com.tf.drawing.FillFormat own = TableFillContext.fillContextToFillFormat(fill);
		Color fillColor = own != null && own.isFilled() ? own.getColor().toColor(table)
				: fill != null && fill.fillType == TableFillContext.FillType.NoFill || part == null ? null : part.getBackgroundColor(table);
		if (fillColor != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor.getRGB());
			canvas.drawRect(box, paint);
		}
		if (text != null) {
			int save = canvas.save();
			canvas.translate(box.left + margin(props.getLeftMargin(), 144), box.top + margin(props.getTopMargin(), 72));
			text.draw(canvas);
			canvas.restoreToCount(save);
		}
		drawBorder(canvas, paint, props.getLeftBorderLineProperties(), part, box.left, box.top, box.left, box.bottom);
		drawBorder(canvas, paint, props.getTopBorderLineProperties(), part, box.left, box.top, box.right, box.top);
		drawBorder(canvas, paint, props.getRightBorderLineProperties(), part, box.right, box.top, box.right, box.bottom);
		drawBorder(canvas, paint, props.getBottomBorderLineProperties(), part, box.left, box.bottom, box.right, box.bottom);
	}

	/** A border of a cell: its own line, else its style part's. */
	private void drawBorder(Canvas canvas, Paint paint, TableLineProperties line, TableStyleContext part, float x1, float y1,
			float x2, float y2) {
		Color color = null;
		float width = 0;
		if (line != null && line.lineContext != null) {
			color = line.lineContext.getLineColor(table);
			width = line.lineContext.width;
		} else if (part != null && part.borderColor != null) {
			color = part.borderColor.toColor(table);
			width = part.borderWidth;
		}
		if (color != null && width > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(1f, ShowUtils.dpToPx(width)));
			paint.setColor(color.getRGB());
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}

	/** A cell margin in pixels: the cell's own, else the grid layout's default. */
	private static float margin(STCoordinate own, int defaultMargin) {
		return own != null && own.getValue() != null ? ShowUtils.dpToPx(own.getValue().floatValue()) : (int) ShowUtils.dpToPx(defaultMargin);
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
