package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_GroupFillProperties: the fill of the group.
 */
public class DrawingMLCTGroupFillProperties extends DrawingMLObject {


}
