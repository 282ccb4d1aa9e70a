package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_TintEffect: colours tinted towards a hue by an amount.
 */
public class DrawingMLCTTintEffect extends DrawingMLObject {

    public DrawingMLSTPositiveFixedAngle hue = null;
    public DrawingMLSTFixedPercentage amt = null;
}
