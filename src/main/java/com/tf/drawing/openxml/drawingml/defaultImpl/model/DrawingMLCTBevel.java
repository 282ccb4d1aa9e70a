package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * CT_Bevel: a bevel preset with its width and height.
 */
public class DrawingMLCTBevel extends DrawingMLObject {

    public DrawingMLSTPositiveCoordinate w = null;
    public DrawingMLSTPositiveCoordinate h = null;
    public String prst = null;
}
