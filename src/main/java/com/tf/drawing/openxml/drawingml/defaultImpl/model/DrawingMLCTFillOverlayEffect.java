/*
 * Holds the overlaid fill, null until setEgFillProperties runs, and the blend mode as a raw
 * string, null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_FillOverlayEffect: a fill blended over the shape.
 */
public class DrawingMLCTFillOverlayEffect extends DrawingMLObject {

    private DrawingMLEGFillProperties egFillProperties = null;
    public DrawingMLEGFillProperties getEGFillProperties() { return this.egFillProperties; }
    public final void setEgFillProperties(DrawingMLEGFillProperties egFillProperties) { this.egFillProperties = egFillProperties; }
    public String blend = null;
}
