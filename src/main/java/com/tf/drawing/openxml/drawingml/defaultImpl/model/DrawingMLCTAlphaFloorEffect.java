package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_AlphaFloorEffect: every alpha below full made zero.
 */
public class DrawingMLCTAlphaFloorEffect extends DrawingMLObject {


}
