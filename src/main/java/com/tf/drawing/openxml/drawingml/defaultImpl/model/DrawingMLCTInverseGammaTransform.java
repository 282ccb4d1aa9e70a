package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_InverseGammaTransform: the colour with gamma correction undone.
 */
public class DrawingMLCTInverseGammaTransform extends DrawingMLObject {


}
