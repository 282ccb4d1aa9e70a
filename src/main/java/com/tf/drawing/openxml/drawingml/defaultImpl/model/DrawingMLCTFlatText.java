package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_FlatText: text kept flat at a depth.
 */
public class DrawingMLCTFlatText extends DrawingMLObject {

    public DrawingMLSTCoordinate z = null;
}
