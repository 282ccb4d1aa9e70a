package com.tf.show.doc.table;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * A table on a slide: its grid columns and rows of cells with text.
 */
public class ShowTableShape extends ShowAutoShape {
    private static final long serialVersionUID = 1L;

    private ArrayList<TableGridColumn> columns = new ArrayList<TableGridColumn>();
    private ArrayList<TableRow> rows = new ArrayList<TableRow>();
    private TableProperties tableProperties = new TableProperties();

    public ShowTableShape() {
        super(1);
    }

    public final void addColumn(int width) {
        columns.add(new TableGridColumn(width));
    }

    /** Adds a row and returns its index. */
    public final int addRow(int height) {
        rows.add(new TableRow(height));
        return rows.size() - 1;
    }

    public final List<TableGridColumn> getColumns() {
        return columns;
    }

    public final List<TableRow> getRows() {
        return rows;
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final TableElementList getTableRowList() {
        return new TableElementList(rows);
    }

    /** The grid's columns, as the table's layout walks them. */
    public final TableElementList getGridColumnList() {
        return new TableElementList(columns);
    }

    public final int getRowSize() {
        return getRowCount();
    }

    public final int getColumnSize() {
        return getColumnCount();
    }

    public final int getColumnCount() {
        return columns.size();
    }

    /** What the table sets of itself: the style parts it shows, its fill, its style. */
    public final TableProperties getTableProperties() {
        return tableProperties;
    }

    public final TableCell getCell(int row, int column) {
        return rows.get(row).getCell(column);
    }

    /** Sets the text of the cell; the text knows the table it is in (editing and find take it from there). */
    public final void setCellText(int row, int column, DefaultStyledDocument text) {
        text.setShape(this);
        getCell(row, column).setDocument(text);
    }

    @Override
    public IShape copy() {
        ShowTableShape copy = (ShowTableShape) super.copy();
        copy.columns = new ArrayList<TableGridColumn>();
        for (TableGridColumn c : columns) {
            copy.columns.add((TableGridColumn) c.clone());
        }
        copy.rows = new ArrayList<TableRow>();
        for (TableRow r : rows) {
            copy.rows.add((TableRow) r.clone());
        }
        copy.tableProperties = (TableProperties) tableProperties.clone();
        return copy;
    }
}
