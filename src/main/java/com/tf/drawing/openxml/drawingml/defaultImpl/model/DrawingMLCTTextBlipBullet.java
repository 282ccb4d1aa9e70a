/*
 * Holds the picture used as a bullet; it stays null until setBlip is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBlipBullet: a picture bullet.
 */
public class DrawingMLCTTextBlipBullet extends DrawingMLObject {

    private DrawingMLCTBlip blip = null;
    public DrawingMLCTBlip getBlip() { return this.blip; }
    public final void setBlip(DrawingMLCTBlip blip) { this.blip = blip; }
}
