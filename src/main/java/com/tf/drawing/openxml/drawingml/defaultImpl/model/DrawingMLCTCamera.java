package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_Camera: a preset camera with field of view, zoom and rotation.
 */
public class DrawingMLCTCamera extends DrawingMLObject {

    public String prst = null;
    public DrawingMLSTFOVAngle fov = null;
    public DrawingMLSTPositivePercentage zoom = null;
    public DrawingMLCTSphereCoords rot = null;
}
