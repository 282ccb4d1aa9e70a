package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.view.BookView;

import java.awt.Rectangle;
import java.util.Map;

/**
 * Ungrouping of the shapes of a sheet.
 */
public final class GroupActions {

	/** A column's width and a row's height of the default size, in pixels (as the sheet's anchors count them). */
	private static final int COLUMN_PIXELS = 64, ROW_PIXELS = 20;

	private GroupActions() {
	}

	/**
	 * Takes the children out of a group of the sheet: each gets the sheet place it has within
	 * the group (anchored to the cells under it) and the sheet's shapes as its container, and the
	 * group is left empty. The group itself stays where it is.
	 *
	 * @return the former children, in the group's order
	 */
	public static ShapeRange getChildShapes(GroupShape group, BookView bookView, CalcSheet sheet) {
		ShapeRange children = new ShapeRange();
		Rectangle groupRect = group.getBounds().getRectangle(group);
		for (int i = 0; i < group.getChildCount(); i++) {
			IShape child = group.getChild(i);
			Rectangle rect = group.getChildRectangle(child, groupRect);
			child.setBounds(new BoundsShape(sheet, toShapeBounds(sheet, rect)));
			child.setContainer(sheet.getShapeContainer());
			children.add(child);
		}
		group.setChildren(new ShapeRange());
		return children;
	}

	/** The cells and offsets (1/1024 of a column, 1/256 of a row) under a rectangle of sheet pixels. */
	static ShapeBounds toShapeBounds(CalcSheet sheet, Rectangle rect) {
		ShapeBounds b = new ShapeBounds();
		int[] first = columnAt(sheet, rect.x);
		int[] last = columnAt(sheet, rect.x + rect.width);
		b.firstCol = first[0];
		b.firstColOffset = first[1];
		b.lastCol = last[0];
		b.lastColOffset = last[1];
		first = rowAt(sheet, rect.y);
		last = rowAt(sheet, rect.y + rect.height);
		b.firstRow = first[0];
		b.firstRowOffset = first[1];
		b.lastRow = last[0];
		b.lastRowOffset = last[1];
		return b;
	}

	/** The column at a pixel x and the offset in it (1/1024 of its width). */
	private static int[] columnAt(CalcSheet sheet, int x) {
		Map<Integer, Double> widths = sheet.getColumnWidths();
		int col = 0;
		int left = 0;
		while (col < sheet.getMaxColumn()) {
			Double w = widths.get(col);
			int width = w == null ? COLUMN_PIXELS : (int) Math.round(w * 7 + 5);
			if (x < left + width) {
				return new int[] { col, width == 0 ? 0 : (x - left) * 1024 / width };
			}
			left += width;
			col++;
		}
		return new int[] { col, 0 };
	}

	/** The row at a pixel y and the offset in it (1/256 of its height). */
	private static int[] rowAt(CalcSheet sheet, int y) {
		Map<Integer, Double> heights = sheet.getRowHeights();
		int row = 0;
		int top = 0;
		while (row < sheet.getMaxRow()) {
			Double h = heights.get(row);
			int height = h == null ? ROW_PIXELS : (int) Math.round(h * 96 / 72);
			if (y < top + height) {
				return new int[] { row, height == 0 ? 0 : (y - top) * 256 / height };
			}
			top += height;
			row++;
		}
		return new int[] { row, 0 };
	}
}
