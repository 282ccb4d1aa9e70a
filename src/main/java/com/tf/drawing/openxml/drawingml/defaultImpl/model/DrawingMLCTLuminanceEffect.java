/*
 * Holds the brightness and contrast changes, each null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

/**
 * CT_LuminanceEffect: brightness and contrast changed.
 */
public class DrawingMLCTLuminanceEffect extends DrawingMLObject {

    public DrawingMLSTFixedPercentage bright = null;
    public DrawingMLSTFixedPercentage contrast = null;
}
