/*
 * Holds a table's size and placement from before and after a change made with the track handles.
 * Undo and redo each call the superclass first, then pass the old or the new set to apply. apply
 * writes that set onto the table and reloads the slide show model.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.List;

/**
 * A table moved or resized with the track handles: its bounds, row heights and column widths
 * before and after. Undo and redo set the stored set back on the table and refresh the slide.
 */
public class ShowTableBoundsEdit extends SUndoableEdit {
    private ShowTableShape table;
    private ShapeBounds oldBounds;
    private STCoordinate[] oldRowHeights;
    private STCoordinate[] oldColumnWidths;
    private ShapeBounds newBounds;
    private STCoordinate[] newRowHeights;
    private STCoordinate[] newColumnWidths;

    public ShowTableBoundsEdit(ShowEditorActivity activity, ShowTableShape table, ShapeBounds oldBounds,
            STCoordinate[] oldRowHeights, STCoordinate[] oldColumnWidths, ShapeBounds newBounds,
            STCoordinate[] newRowHeights, STCoordinate[] newColumnWidths) {
        super(activity);
        this.table = table;
        this.oldBounds = oldBounds;
        this.oldRowHeights = oldRowHeights;
        this.oldColumnWidths = oldColumnWidths;
        this.newBounds = newBounds;
        this.newRowHeights = newRowHeights;
        this.newColumnWidths = newColumnWidths;
    }

    /**
     * Sets the bounds first, then each row height and column width, matched by index. Each loop
     * stops at the shorter of the table's list and the array, and a null entry leaves that row or
     * column as it is. For example, with 3 rows and a 2-entry array, only rows 0 and 1 change.
     */
    private void apply(ShapeBounds bounds, STCoordinate[] rowHeights, STCoordinate[] columnWidths) {
        table.setBounds(bounds);
        List<TableRow> rows = table.getRows();
        for (int i = 0; i < rows.size() && i < rowHeights.length; i++) {
            if (rowHeights[i] != null) {
                // The stored coordinate value is cut to an int before it is set as the row height.
                rows.get(i).setHeight(rowHeights[i].getValue().intValue());
            }
        }
        List<TableGridColumn> columns = table.getColumns();
        for (int i = 0; i < columns.size() && i < columnWidths.length; i++) {
            if (columnWidths[i] != null) {
                columns.get(i).setWidth(columnWidths[i].getValue().intValue());
            }
        }
        // The reload comes after every size is written, so the slide is rebuilt once from the
        // finished table.
        this.activity.getSlideShowModel().reload(null, true);
    }

    @Override
    public final void undo() {
        super.undo();
        apply(oldBounds, oldRowHeights, oldColumnWidths);
    }

    @Override
    public final void redo() {
        super.redo();
        apply(newBounds, newRowHeights, newColumnWidths);
    }

    @Override
    public String getPresentationName() {
        return "ShowTableBoundsEdit";
    }

    /**
     * Drops the table and both bounds after the superclass's release; the four arrays stay
     * referenced.
     */
    @Override
    public final void release() {
        super.release();
        this.table = null;
        this.oldBounds = null;
        this.newBounds = null;
    }
}
