package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_RelativeOffsetEffect: moved by fractions of the size.
 */
public class DrawingMLCTRelativeOffsetEffect extends DrawingMLObject {

    public DrawingMLSTPercentage tx = null;
    public DrawingMLSTPercentage ty = null;
}
