package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * CT_BlurEffect: blur by a radius, optionally growing the bounds.
 */
public class DrawingMLCTBlurEffect extends DrawingMLObject {

    public DrawingMLSTPositiveCoordinate rad = null;
    public Boolean grow = null;
}
