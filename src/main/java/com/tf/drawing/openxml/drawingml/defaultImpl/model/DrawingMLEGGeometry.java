/*
 * Holds one geometry choice, either custom or preset. The two setter overloads limit what can be
 * stored, and each call replaces the previous choice; getObject returns it as Object, so callers
 * need an instanceof check.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_Geometry: a custom or preset geometry.
 */
public class DrawingMLEGGeometry extends DrawingMLObject {

    private Object object = null;
    public Object getObject() { return this.object; }
    public final void setObject(DrawingMLCTCustomGeometry2D object) { this.object = object; }
    public final void setObject(DrawingMLCTPresetGeometry2D object) { this.object = object; }
}
