/*
 * Holds the fill of an underline as one fill-properties group, which stays null until set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextUnderlineFillGroupWrapper: the fill of an underline.
 */
public class DrawingMLCTTextUnderlineFillGroupWrapper extends DrawingMLObject {

    private DrawingMLEGFillProperties egFillProperties = null;
    /**
     * The getter is spelled getEGFillProperties and the setter setEgFillProperties, so callers
     * must use each exact spelling.
     */
    public DrawingMLEGFillProperties getEGFillProperties() { return this.egFillProperties; }
    public final void setEgFillProperties(DrawingMLEGFillProperties egFillProperties) { this.egFillProperties = egFillProperties; }
}
