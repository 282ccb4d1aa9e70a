/*
 * Holds three angles, for latitude, longitude and revolution, as public fields, each null until
 * assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_SphereCoords: latitude, longitude and revolution.
 */
public class DrawingMLCTSphereCoords extends DrawingMLObject {

    public DrawingMLSTPositiveFixedAngle lat = null;
    public DrawingMLSTPositiveFixedAngle lon = null;
    public DrawingMLSTPositiveFixedAngle rev = null;
}
