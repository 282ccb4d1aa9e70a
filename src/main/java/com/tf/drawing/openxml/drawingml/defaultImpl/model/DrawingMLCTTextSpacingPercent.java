/*
 * Holds line spacing as a percentage of a single line; the value stays null until setVal is
 * called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_TextSpacingPercent: spacing in percent of a line.
 */
public class DrawingMLCTTextSpacingPercent extends DrawingMLObject {

    private DrawingMLSTPercentage val = null;
    public DrawingMLSTPercentage getVal() { return this.val; }
    public final void setVal(DrawingMLSTPercentage val) { this.val = val; }
}
