/*
 * Holds a direction's three components as public coordinate fields, each null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_Vector3D: a direction in space.
 */
public class DrawingMLCTVector3D extends DrawingMLObject {

    public DrawingMLSTCoordinate dx = null;
    public DrawingMLSTCoordinate dy = null;
    public DrawingMLSTCoordinate dz = null;
}
