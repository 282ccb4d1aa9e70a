/*
 * Keeps one cell's own settings as separate fields. Readers fill it through the setters, and
 * borders go in through setBorder, which picks the slot by the border's element name. Values never
 * set keep their defaults: anchor 0, anchorCenter false, margins and borders null, and a fill that
 * defers to the table style. clone copies the field values only, so a copy shares its margin, fill
 * and border objects with the original.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.type.STCoordinate;

import java.io.Serializable;

/**
 * What a cell sets of its own (a:tcPr): where its text is anchored (0 top, 1 middle, 2 bottom)
 * and whether it is centred, its text direction, its margins (null for the defaults) and its
 * fill and borders.
 */
public class TableCellProperties implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * 0 until set, which the class comment gives as top.
     */
    private int anchor;
    /**
     * Never null: it starts as FALSE and the setter boxes a primitive.
     */
    private Boolean anchorCenter = Boolean.FALSE;
    private int textDirection;
    private STCoordinate leftMargin;
    private STCoordinate rightMargin;
    private STCoordinate topMargin;
    private STCoordinate bottomMargin;
    /**
     * A new context has fillType TableStyleFill, so a cell that sets no fill takes the table
     * style's.
     */
    private TableFillContext fillContext = new TableFillContext();

    /** The borders (a:lnL ... a:lnBlToTr), null where the cell sets none. */
    private TableLineProperties leftBorder;
    /**
     * These stay null until setBorder receives a border with the matching name.
     */
    private TableLineProperties rightBorder;
    private TableLineProperties topBorder;
    private TableLineProperties bottomBorder;
    private TableLineProperties topLeftToBottomRight;
    private TableLineProperties bottomLeftToTopRight;

    public final int getAnchor() {
        return anchor;
    }

    public final void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public final Boolean getAnchorCenter() {
        return anchorCenter;
    }

    public final void setAnchorCenter(boolean anchorCenter) {
        this.anchorCenter = Boolean.valueOf(anchorCenter);
    }

    public final int getTextDirection() {
        return textDirection;
    }

    public final void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }

    public final STCoordinate getLeftMargin() {
        return leftMargin;
    }

    public final void setLeftMargin(STCoordinate margin) {
        this.leftMargin = margin;
    }

    public final STCoordinate getRightMargin() {
        return rightMargin;
    }

    public final void setRightMargin(STCoordinate margin) {
        this.rightMargin = margin;
    }

    public final STCoordinate getTopMargin() {
        return topMargin;
    }

    public final void setTopMargin(STCoordinate margin) {
        this.topMargin = margin;
    }

    public final STCoordinate getBottomMargin() {
        return bottomMargin;
    }

    public final void setBottomMargin(STCoordinate margin) {
        this.bottomMargin = margin;
    }

    public final TableFillContext getFillContext() {
        return fillContext;
    }

    public final void setFillContext(TableFillContext fillContext) {
        this.fillContext = fillContext;
    }

    public final TableLineProperties getLeftBorderLineProperties() {
        return leftBorder;
    }

    public final TableLineProperties getRightBorderLineProperties() {
        return rightBorder;
    }

    public final TableLineProperties getTopBorderLineProperties() {
        return topBorder;
    }

    public final TableLineProperties getBottomBorderLineProperties() {
        return bottomBorder;
    }

    public final TableLineProperties getTopLefttoBottomRightBorderLineProperties() {
        return topLeftToBottomRight;
    }

    public final TableLineProperties getBottomLefttoTopRightBorderLineProperties() {
        return bottomLeftToTopRight;
    }

    /** Sets a border by its element name in a:tcPr (lnL, lnR, lnT, lnB, lnTlToBr, lnBlToTr). */
    public final void setBorder(TableLineProperties border) {
        // A null border throws NullPointerException here. Names must match exactly, including
        // case; any other name, or a null name, is ignored without error. A second border with the
        // same name replaces the first.
        String name = border.getName();
        if ("lnL".equals(name)) {
            leftBorder = border;
        } else if ("lnR".equals(name)) {
            rightBorder = border;
        } else if ("lnT".equals(name)) {
            topBorder = border;
        } else if ("lnB".equals(name)) {
            bottomBorder = border;
        } else if ("lnTlToBr".equals(name)) {
            topLeftToBottomRight = border;
        } else if ("lnBlToTr".equals(name)) {
            bottomLeftToTopRight = border;
        }
    }

    @Override
    public Object clone() {
        try {
            // Copies only the references, so changing the copy's fill context (for example its
            // fillType) also changes the original's.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, because the class implements Cloneable.
            throw new InternalError(e.getMessage());
        }
    }
}
