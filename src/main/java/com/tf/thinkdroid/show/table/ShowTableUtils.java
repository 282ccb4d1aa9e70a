package com.tf.thinkdroid.show.table;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoListener;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Table helpers of the screens: the selected cells' bounds, the table's cells, row and column
 * insertion and deletion, and the editor's table editing state.
 */
public final class ShowTableUtils {

	private ShowTableUtils() {
	}

	/** The anchor cell of the selection, null when none is selected. */
	public static CellInfo getCellInfo(ArrayList cells) {
		return cells == null || cells.isEmpty() ? null : (CellInfo) cells.get(0);
	}

	/** The union of the selected cells' bounds (unzoomed view pixels); null when none is selected. */
	public static Rectangle2D getSelectionBounds(ArrayList cells) {
		Rectangle2D bounds = null;
		if (cells != null) {
			for (Object o : cells) {
				Rectangle2D cell = ((CellInfo) o).cellBounds;
				if (cell == null) {
					continue;
				}
				if (bounds == null) {
					bounds = new Rectangle2D.Double(cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
				} else {
					bounds.add(cell);
				}
			}
		}
		return bounds;
	}

	/** All cells of the table, row by row. */
	public static ArrayList<TableCell> getCells(ShowTableShape table) {
		ArrayList<TableCell> cells = new ArrayList<TableCell>();
		for (TableRow row : table.getRows()) {
			cells.addAll(row.getCells());
		}
		return cells;
	}

	/**
	 * Inserts count rows at index at, each as tall as the template row and with as many empty
	 * cells as the table has columns. The undo listener takes the editor's text edits only, so the
	 * insertion is not recorded there.
	 */
	public static void insertRows(ShowUndoListener undoListener, ShowTableShape table, int templateRow, int at,
			int count) {
		List<TableRow> rows = table.getRows();
		if (rows.isEmpty() || count <= 0) {
			return;
		}
		int template = Math.max(0, Math.min(templateRow, rows.size() - 1));
		int height = rows.get(template).getHeight();
		int columns = table.getColumnCount();
		int index = Math.max(0, Math.min(at, rows.size()));
		for (int i = 0; i < count; i++) {
			TableRow row = new TableRow(height);
			if (columns > 0) {
				row.getCell(columns - 1);
			}
			rows.add(index + i, row);
		}
		TableShapeLookup.remove(table.getShapeID());
	}

	/**
	 * Deletes count rows from index at; the table keeps one row at least. Like the insertion, the
	 * deletion is not recorded for undo.
	 */
	public static void deleteRows(ShowTableShape table, int at, int count) {
		List<TableRow> rows = table.getRows();
		int index = Math.max(0, Math.min(at, rows.size() - 1));
		rows.subList(index, index + Math.min(count, Math.min(rows.size() - index, rows.size() - 1))).clear();
		TableShapeLookup.remove(table.getShapeID());
	}

	/**
	 * Inserts count columns at index at, each as wide as the template column, with an empty cell
	 * in every row. The undo listener takes the editor's text edits only, so the insertion is not
	 * recorded there.
	 */
	public static void insertColumns(ShowUndoListener undoListener, ShowTableShape table, int templateColumn, int at,
			int count) {
		List<TableGridColumn> columns = table.getColumns();
		if (columns.isEmpty() || count <= 0) {
			return;
		}
		int template = Math.max(0, Math.min(templateColumn, columns.size() - 1));
		int width = columns.get(template).getWidth();
		int index = Math.max(0, Math.min(at, columns.size()));
		for (int i = 0; i < count; i++) {
			columns.add(index + i, new TableGridColumn(width));
		}
		for (TableRow row : table.getRows()) {
			List<TableCell> cells = row.getCells();
			int cellIndex = Math.min(index, cells.size());
			for (int i = 0; i < count; i++) {
				cells.add(cellIndex + i, new TableCell());
			}
		}
		TableShapeLookup.remove(table.getShapeID());
	}

	/** Whether a cell of the table is selected on screen (the table is being edited cell-wise). */
	public static boolean isEditing(ShowTableShape table) {
		TableTouchTracker tracker = TableTouchTracker.instance;
		return tracker != null && tracker.tableShape == table && !tracker.cells.isEmpty();
	}

	/** Puts the editor's table cell editing state; leaving it drops the cell selection. */
	public static void setEditing(ShowEditorActivity activity, boolean editing) {
		TableTouchTracker tracker = TableTouchTracker.instance;
		if (tracker != null && !editing) {
			tracker.clearSelection();
		}
		if (activity.getCurrentSlideView() != null) {
			activity.getCurrentSlideView().invalidate();
		}
	}
}
