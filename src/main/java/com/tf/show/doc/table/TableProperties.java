package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;

import java.io.Serializable;

/**
 * What a table sets of itself (a:tblPr): which of its style's parts show (first and last row and
 * column, banded rows and columns), its own fill and its style.
 */
public class TableProperties implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private boolean firstRow;
    private boolean firstColumn;
    private boolean lastRow;
    private boolean lastColumn;
    private boolean bandedRows;
    private boolean bandedColumns;

    public TableFillContext fillContext = new TableFillContext();

    private TableStyleID tableStyleId = new TableStyleID();

    public boolean isFirstRow() {
        return firstRow;
    }

    public void setFirstRow(boolean firstRow) {
        this.firstRow = firstRow;
    }

    public boolean isFirstColumn() {
        return firstColumn;
    }

    public void setFirstColumn(boolean firstColumn) {
        this.firstColumn = firstColumn;
    }

    public boolean isLastRow() {
        return lastRow;
    }

    public void setLastRow(boolean lastRow) {
        this.lastRow = lastRow;
    }

    public boolean isLastColumn() {
        return lastColumn;
    }

    public void setLastColumn(boolean lastColumn) {
        this.lastColumn = lastColumn;
    }

    public boolean isBandedRows() {
        return bandedRows;
    }

    public void setBandedRows(boolean bandedRows) {
        this.bandedRows = bandedRows;
    }

    public boolean isBandedColumns() {
        return bandedColumns;
    }

    public void setBandedColumns(boolean bandedColumns) {
        this.bandedColumns = bandedColumns;
    }

    /** Makes the table take the style with the id (one of the presentation's table styles). */
    public void setTableStyleId(com.tf.show.doc.table.style.factory.TableStyleIDList styleId) {
        tableStyleId.setTableStyleID(styleId);
    }

    public TableStyleID getTableStyleId() {
        return tableStyleId;
    }

    /** A copy with a style id of its own (the fill is only set when the table is read). */
    @Override
    public Object clone() {
        try {
            TableProperties copy = (TableProperties) super.clone();
            copy.tableStyleId = new TableStyleID();
            copy.tableStyleId.setTableStyleID(tableStyleId.getTableStyleID());
            copy.tableStyleId.temporaryID = tableStyleId.temporaryID;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
