package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_Path2DClose: closes the current figure.
 */
public class DrawingMLCTPath2DClose extends DrawingMLObject {


}
