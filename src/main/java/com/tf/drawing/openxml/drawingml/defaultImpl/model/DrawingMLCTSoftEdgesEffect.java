/*
 * Holds one optional value, rad, as a DrawingMLSTPositiveCoordinate; it can be wrapped in
 * DrawingMLEGEffect through its setObject overload.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

public class DrawingMLCTSoftEdgesEffect extends DrawingMLObject{

    private DrawingMLSTPositiveCoordinate rad = null;
    public DrawingMLSTPositiveCoordinate getRad() { return this.rad; }
    public final void setRad(DrawingMLSTPositiveCoordinate rad) { this.rad = rad; }

}
