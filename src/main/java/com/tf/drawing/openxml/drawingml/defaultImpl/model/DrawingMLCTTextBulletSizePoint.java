package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBulletSizePoint: bullet size in hundredths of a point.
 */
public class DrawingMLCTTextBulletSizePoint extends DrawingMLObject {

    private Integer val = null;
    public Integer getVal() { return this.val; }
    public final void setVal(Integer val) { this.val = val; }
}
