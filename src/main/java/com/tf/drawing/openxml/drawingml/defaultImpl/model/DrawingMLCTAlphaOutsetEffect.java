package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_AlphaOutsetEffect: alpha grown or shrunk by a radius.
 */
public class DrawingMLCTAlphaOutsetEffect extends DrawingMLObject {

    public DrawingMLSTCoordinate rad = null;
}
