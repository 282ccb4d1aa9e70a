package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.type.STCoordinate;

import java.io.Serializable;

/**
 * The properties a cell sets of its own (a:tcPr): margins (EMU, null for the default), the
 * vertical anchor (0 top, 1 middle, 2 bottom), whether the text is centred, its direction (the
 * DrawingML vertical text kind, 0 horizontal), borders and fill.
 */
public class TableCellProperties implements Serializable {
    private static final long serialVersionUID = 1L;

    private STCoordinate leftMargin;
    private STCoordinate rightMargin;
    private STCoordinate topMargin;
    private STCoordinate bottomMargin;
    private int anchor;
    private boolean anchorCenter;
    private int textDirection;

    private TableLineProperties leftBorder;
    private TableLineProperties rightBorder;
    private TableLineProperties topBorder;
    private TableLineProperties bottomBorder;
    private TableLineProperties topLeftToBottomRight;
    private TableLineProperties bottomLeftToTopRight;

    private TableFillContext fillContext;

    public STCoordinate getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(STCoordinate margin) {
        this.leftMargin = margin;
    }

    public STCoordinate getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(STCoordinate margin) {
        this.rightMargin = margin;
    }

    public STCoordinate getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(STCoordinate margin) {
        this.topMargin = margin;
    }

    public STCoordinate getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(STCoordinate margin) {
        this.bottomMargin = margin;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public Boolean getAnchorCenter() {
        return Boolean.valueOf(anchorCenter);
    }

    public void setAnchorCenter(boolean anchorCenter) {
        this.anchorCenter = anchorCenter;
    }

    public int getTextDirection() {
        return textDirection;
    }

    public void setTextDirection(int textDirection) {
        this.textDirection = textDirection;
    }

    public TableLineProperties getLeftBorderLineProperties() {
        return leftBorder;
    }

    public TableLineProperties getRightBorderLineProperties() {
        return rightBorder;
    }

    public TableLineProperties getTopBorderLineProperties() {
        return topBorder;
    }

    public TableLineProperties getBottomBorderLineProperties() {
        return bottomBorder;
    }

    public TableLineProperties getTopLefttoBottomRightBorderLineProperties() {
        return topLeftToBottomRight;
    }

    public TableLineProperties getBottomLefttoTopRightBorderLineProperties() {
        return bottomLeftToTopRight;
    }

    /** Sets a border by its element name in a:tcPr (lnL, lnR, lnT, lnB, lnTlToBr, lnBlToTr). */
    public void setBorder(TableLineProperties border) {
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

    public TableFillContext getFillContext() {
        return fillContext;
    }

    public void setFillContext(TableFillContext fillContext) {
        this.fillContext = fillContext;
    }
}
