/*
 * Holds a tab stop's position as a coordinate and its alignment as a string. Both are null until
 * set, and no check ties the string to any known alignment names.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_TextTabStop: a tab position and alignment.
 */
public class DrawingMLCTTextTabStop extends DrawingMLObject {

    private DrawingMLSTCoordinate pos = null;
    public DrawingMLSTCoordinate getPos() { return this.pos; }
    public final void setPos(DrawingMLSTCoordinate pos) { this.pos = pos; }
    private String algn = null;
    public String getAlgn() { return this.algn; }
    public final void setAlgn(String algn) { this.algn = algn; }
}
