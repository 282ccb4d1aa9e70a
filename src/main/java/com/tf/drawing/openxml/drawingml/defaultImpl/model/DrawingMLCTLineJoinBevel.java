package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_LineJoinBevel: bevelled line joins.
 */
public class DrawingMLCTLineJoinBevel extends DrawingMLObject {


}
