/*
 * Records a row or column resize on a table so it can be undone; the edit is built right after the
 * resize. The constructor reads the current row heights and column widths as the new sizes and
 * copies them as the old ones. It then shrinks one old entry by the handle's move: the move is
 * converted with pxToDp and divided by the slide zoom. undo and redo write one of the two arrays
 * back through apply, which reloads the slide show model.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.List;

/**
 * A row or column of a table resized with its handle, made just after the resize. It keeps the
 * sizes the table has now; the sizes before are the same but for the resized line (the last
 * selected row, or column in column mode), which was smaller by the handle's move: delta pixels at
 * the slide's zoom.
 */
public class ShowTableCellSizeEdit extends SUndoableEdit {
    private ShowTableShape table;
    private final CellInfo info;
    private final int[] newRowHeights;
    private final int[] newColumnWidths;
    private final int[] oldRowHeights;
    private final int[] oldColumnWidths;

    public ShowTableCellSizeEdit(ShowEditorActivity activity, CellInfo info, ShowTableShape table, float delta, Boolean columnMode) {
        super(activity);
        this.table = table;
        this.info = info;
        List<TableRow> rows = table.getRows();
        List<TableGridColumn> columns = table.getColumns();
        newRowHeights = new int[rows.size()];
        newColumnWidths = new int[columns.size()];
        int lastRow = -1;
        int lastColumn = -1;
        for (int i = 0; i < rows.size(); i++) {
            newRowHeights[i] = rows.get(i).getHeight();
            List<TableCell> cells = rows.get(i).getCells();
            for (int j = 0; j < cells.size(); j++) {
                if (cells.get(j).isSelected()) {
                    lastRow = i;
                    // lastRow ends as the last row holding any selected cell; lastColumn is the
                    // largest selected cell index over all rows, not only that row.
                    lastColumn = Math.max(lastColumn, j);
                }
            }
        }
        for (int j = 0; j < columns.size(); j++) {
            newColumnWidths[j] = columns.get(j).getWidth();
        }
        oldRowHeights = newRowHeights.clone();
        oldColumnWidths = newColumnWidths.clone();
        float zoom = activity.getSlideView(activity.getSlideShowModel().position).getZoom();
        // The handle move in pixels becomes table units at the current zoom. For example, if
        // pxToDp(delta) is 20 and the zoom is 0.5, change is 40.
        int change = Math.round(ShowUtils.pxToDp(delta) / zoom);
        // A null columnMode fails this test and falls to row mode.
        if (Boolean.TRUE.equals(columnMode)) {
            // With no selected cell, the old sizes equal the new ones, so undo only reloads.
            if (lastColumn >= 0) {
                oldColumnWidths[lastColumn] -= change;
            }
        } else if (lastRow >= 0) {
            oldRowHeights[lastRow] -= change;
        }
    }

    private void apply(int[] rowHeights, int[] columnWidths) {
        List<TableRow> rows = table.getRows();
        // Both bounds are checked, so rows or columns beyond the shorter of table and array are
        // left as they are.
        for (int i = 0; i < rows.size() && i < rowHeights.length; i++) {
            rows.get(i).setHeight(rowHeights[i]);
        }
        List<TableGridColumn> columns = table.getColumns();
        for (int j = 0; j < columns.size() && j < columnWidths.length; j++) {
            columns.get(j).setWidth(columnWidths[j]);
        }
        this.activity.getSlideShowModel().reload(null, true);
    }

    @Override
    public final void undo() {
        super.undo();
        apply(oldRowHeights, oldColumnWidths);
    }

    @Override
    public final void redo() {
        super.redo();
        apply(newRowHeights, newColumnWidths);
    }

    @Override
    public String getPresentationName() {
        return "ShowTableCellSizeEdit";
    }

    @Override
    public final void release() {
        super.release();
        this.table = null;
    }
}
