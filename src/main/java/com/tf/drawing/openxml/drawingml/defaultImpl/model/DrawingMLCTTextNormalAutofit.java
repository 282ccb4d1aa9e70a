/*
 * Holds how far text was shrunk to fit: a font scale and a line-spacing reduction, each a
 * percentage.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_TextNormalAutofit: text shrunk to the shape.
 */
public class DrawingMLCTTextNormalAutofit extends DrawingMLObject {

    /**
     * Both values stay null until set, so null here means no value was given, not a zero
     * percentage.
     */
    private DrawingMLSTPercentage fontScale = null;
    public DrawingMLSTPercentage getFontScale() { return this.fontScale; }
    public final void setFontScale(DrawingMLSTPercentage fontScale) { this.fontScale = fontScale; }
    private DrawingMLSTPercentage lnSpcReduction = null;
    public DrawingMLSTPercentage getLnSpcReduction() { return this.lnSpcReduction; }
    public final void setLnSpcReduction(DrawingMLSTPercentage lnSpcReduction) { this.lnSpcReduction = lnSpcReduction; }
}
