package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_GammaTransform: the colour gamma-corrected.
 */
public class DrawingMLCTGammaTransform extends DrawingMLObject {


}
