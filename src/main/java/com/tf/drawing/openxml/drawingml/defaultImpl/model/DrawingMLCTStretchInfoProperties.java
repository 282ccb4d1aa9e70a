/*
 * Holds the optional fill rectangle of a stretched picture; it stays null until setFillRect is
 * called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_StretchInfoProperties: how a picture is stretched.
 */
public class DrawingMLCTStretchInfoProperties extends DrawingMLObject {

    private DrawingMLCTRelativeRect fillRect = null;
    public DrawingMLCTRelativeRect getFillRect() { return this.fillRect; }
    public final void setFillRect(DrawingMLCTRelativeRect fillRect) { this.fillRect = fillRect; }
}
