package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_InverseTransform: the inverse colour.
 */
public class DrawingMLCTInverseTransform extends DrawingMLObject {


}
