package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_ComplementTransform: the complement colour.
 */
public class DrawingMLCTComplementTransform extends DrawingMLObject {


}
