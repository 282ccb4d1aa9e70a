package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_LineJoinRound: rounded line joins.
 */
public class DrawingMLCTLineJoinRound extends DrawingMLObject {


}
