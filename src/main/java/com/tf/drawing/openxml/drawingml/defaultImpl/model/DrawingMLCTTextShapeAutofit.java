package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextShapeAutofit: the shape grown to the text.
 */
public class DrawingMLCTTextShapeAutofit extends DrawingMLObject {


}
