/*
 * Holds a bullet's size as a percentage of the text size; the value stays null until setVal is
 * called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_TextBulletSizePercent: bullet size in percent of the text.
 */
public class DrawingMLCTTextBulletSizePercent extends DrawingMLObject {

    private DrawingMLSTPercentage val = null;
    public DrawingMLSTPercentage getVal() { return this.val; }
    public final void setVal(DrawingMLSTPercentage val) { this.val = val; }
}
