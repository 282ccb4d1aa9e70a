package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_ColorChangeEffect: one colour changed to another.
 */
public class DrawingMLCTColorChangeEffect extends DrawingMLObject {

    public DrawingMLCTColor clrFrom = null;
    public DrawingMLCTColor clrTo = null;
    public Boolean useA = null;
}
