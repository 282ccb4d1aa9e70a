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
    private boolean hMerge;
    private boolean vMerge;
    private TableCellProperties properties;
    private transient boolean selected;

    /** The text of a cell as the writers take it. */
    public static final class TextBody {
        public final DefaultStyledDocument doc;

        TextBody(DefaultStyledDocument doc) {
            this.doc = doc;
        }
    }

    /** Whether the cell is among the cells selected in the editor (not kept in the file). */
    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final TextBody getTextBody() {
        return new TextBody(document);
    }

    /** Whether the cell is covered by the cell on its left spanning it (hMerge). */
    public final boolean isHorizontalMerge() {
        return hMerge;
    }

    public final void setHorizontalMerge(boolean hMerge) {
        this.hMerge = hMerge;
    }

    /** Whether the cell is covered by the cell above spanning it (vMerge). */
    public final boolean isVerticalMerge() {
        return vMerge;
    }

    public final void setVerticalMerge(boolean vMerge) {
        this.vMerge = vMerge;
    }

    /** What the cell sets of its own (made on first use). */
    public final TableCellProperties getTableCellProperties() {
        if (properties == null) {
            properties = new TableCellProperties();
        }
        return properties;
    }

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

    @Override
    public Object clone() {
        TableCell copy = new TableCell();
        document.copyInto(copy.document);
        copy.gridSpan = gridSpan;
        copy.rowSpan = rowSpan;
        copy.hMerge = hMerge;
        copy.vMerge = vMerge;
        copy.properties = properties != null ? (TableCellProperties) properties.clone() : null;
        return copy;
    }
}
