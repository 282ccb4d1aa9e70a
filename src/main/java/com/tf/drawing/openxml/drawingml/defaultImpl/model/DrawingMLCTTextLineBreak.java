package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextLineBreak: a line break with its character properties.
 */
public class DrawingMLCTTextLineBreak extends DrawingMLObject {

    private Object rPr = null;
    public Object getRPr() { return this.rPr; }
    public final void setRPr(Object rPr) { this.rPr = rPr; }
}
