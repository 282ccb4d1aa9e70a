/*
 * Holds the miter limit of mitred joins as a positive percentage, null until setLim runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_LineJoinMiterProperties: mitred line joins with their limit.
 */
public class DrawingMLCTLineJoinMiterProperties extends DrawingMLObject {

    private DrawingMLSTPositivePercentage lim = null;
    public DrawingMLSTPositivePercentage getLim() { return this.lim; }
    public final void setLim(DrawingMLSTPositivePercentage lim) { this.lim = lim; }
}
