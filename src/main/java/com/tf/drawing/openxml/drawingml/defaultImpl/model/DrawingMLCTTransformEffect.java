/*
 * Holds an effect's scale (sx and sy as percentages), skew (kx and ky as fixed angles) and
 * translation (tx and ty as coordinates) as public fields, each null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_TransformEffect: scaled, skewed and moved.
 */
public class DrawingMLCTTransformEffect extends DrawingMLObject {

    public DrawingMLSTPercentage sx = null;
    public DrawingMLSTPercentage sy = null;
    public DrawingMLSTFixedAngle kx = null;
    public DrawingMLSTFixedAngle ky = null;
    public DrawingMLSTCoordinate tx = null;
    public DrawingMLSTCoordinate ty = null;
}
