/*
 * Holds the hue shift and the saturation and luminance changes of an HSL effect, each null until
 * assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_HSLEffect: hue, saturation and luminance shifted.
 */
public class DrawingMLCTHSLEffect extends DrawingMLObject {

    public DrawingMLSTPositiveFixedAngle hue = null;
    public DrawingMLSTFixedPercentage sat = null;
    public DrawingMLSTFixedPercentage lum = null;
}
