/*
 * Holds one text-fit choice: no fit, shrink the text, or grow the shape. Each setter replaces any
 * earlier choice, and getObject needs an instanceof check to tell the three apart.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextAutofit: how text is fitted.
 */
public class DrawingMLEGTextAutofit extends DrawingMLObject {

    private Object object = null;
    public Object getObject() { return this.object; }
    public final void setObject(DrawingMLCTTextNoAutofit object) { this.object = object; }
    public final void setObject(DrawingMLCTTextNormalAutofit object) { this.object = object; }
    public final void setObject(DrawingMLCTTextShapeAutofit object) { this.object = object; }
}
