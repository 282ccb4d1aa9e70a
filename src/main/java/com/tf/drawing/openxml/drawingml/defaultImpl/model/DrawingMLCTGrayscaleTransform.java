package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_GrayscaleTransform: the grey of the colour.
 */
public class DrawingMLCTGrayscaleTransform extends DrawingMLObject {


}
