/*
 * Holds four optional edges, left, top, right and bottom, each a DrawingMLSTPercentage that stays
 * null until set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

public class DrawingMLCTRelativeRect extends DrawingMLObject{

    /**
     * The edges are independent: nothing checks left against right or top against bottom, and any
     * edge may stay null while the others are set.
     */
    private DrawingMLSTPercentage left = null;
    public DrawingMLSTPercentage getLeft() { return this.left; }
    public final void setLeft(DrawingMLSTPercentage left) { this.left = left; }

    private DrawingMLSTPercentage top = null;
    public DrawingMLSTPercentage getTop() { return this.top; }
    public final void setTop(DrawingMLSTPercentage top) { this.top = top; }

    private DrawingMLSTPercentage right = null;
    public DrawingMLSTPercentage getRight() { return this.right; }
    public final void setRight(DrawingMLSTPercentage right) { this.right = right; }

    private DrawingMLSTPercentage bottom = null;
    public DrawingMLSTPercentage getBottom() { return this.bottom; }
    public final void setBottom(DrawingMLSTPercentage bottom) { this.bottom = bottom; }

}
