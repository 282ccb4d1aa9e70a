package com.tf.show.doc.table;

import com.tf.show.doc.text.DefaultStyledDocument;

import java.io.Serializable;

/**
 * A cell of a table: its text and how many columns and rows it spans.
 */
public class TableCell implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private DefaultStyledDocument document = new DefaultStyledDocument();
    private int gridSpan = 1;
    private int rowSpan = 1;
    private boolean horizontalMerge;
    private boolean verticalMerge;
    private TableCellProperties properties = new TableCellProperties();

    public final DefaultStyledDocument getDocument() {
        return document;
    }

    public final void setDocument(DefaultStyledDocument document) {
        this.document = document;
    }

    /** Returns the text of the cell. */
    public final String getText() {
        return document.getText();
    }

    public final int getGridSpan() {
        return gridSpan;
    }

    public final void setGridSpan(int gridSpan) {
        this.gridSpan = gridSpan;
    }

    public final int getRowSpan() {
        return rowSpan;
    }

    public final void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /** Whether the cell is covered by the cell to its left spanning it (hMerge). */
    public final boolean isHorizontalMerge() {
        return horizontalMerge;
    }

    public final void setHorizontalMerge(boolean merge) {
        this.horizontalMerge = merge;
    }

    /** Whether the cell is covered by the cell above it spanning it (vMerge). */
    public final boolean isVerticalMerge() {
        return verticalMerge;
    }

    public final void setVerticalMerge(boolean merge) {
        this.verticalMerge = merge;
    }

    public final TableCellProperties getTableCellProperties() {
        return properties;
    }

    @Override
    public Object clone() {
        TableCell copy = new TableCell();
        document.copyInto(copy.document);
        copy.gridSpan = gridSpan;
        copy.rowSpan = rowSpan;
        copy.horizontalMerge = horizontalMerge;
        copy.verticalMerge = verticalMerge;
        copy.properties = properties;
        return copy;
    }
}
