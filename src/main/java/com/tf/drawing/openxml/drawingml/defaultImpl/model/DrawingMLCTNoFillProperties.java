package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_NoFillProperties: no fill.
 */
public class DrawingMLCTNoFillProperties extends DrawingMLObject {


}
