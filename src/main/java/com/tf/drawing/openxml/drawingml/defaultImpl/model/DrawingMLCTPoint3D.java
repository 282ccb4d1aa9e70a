/*
 * Holds a point's three coordinates as public fields, each null until assigned, so readers must
 * test for null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_Point3D: a point in space.
 */
public class DrawingMLCTPoint3D extends DrawingMLObject {

    public DrawingMLSTCoordinate x = null;
    public DrawingMLSTCoordinate y = null;
    public DrawingMLSTCoordinate z = null;
}
