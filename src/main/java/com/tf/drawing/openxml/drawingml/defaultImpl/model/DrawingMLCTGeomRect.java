/*
 * Holds the four sides of the text rectangle as adjustable coordinates, each null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * CT_GeomRect: the text rectangle of a custom geometry.
 */
public class DrawingMLCTGeomRect extends DrawingMLObject {

    public DrawingMLSTAdjCoordinate l = null;
    public DrawingMLSTAdjCoordinate t = null;
    public DrawingMLSTAdjCoordinate r = null;
    public DrawingMLSTAdjCoordinate b = null;
}
