/*
 * Holds the replacing colour of a colour-replace effect, null until setEgColorChoice is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_ColorReplaceEffect: every colour replaced by one, keeping alpha.
 */
public class DrawingMLCTColorReplaceEffect extends DrawingMLObject {

    private DrawingMLEGColorChoice egColorChoice = null;
    public DrawingMLEGColorChoice getEGColorChoice() { return this.egColorChoice; }
    public final void setEgColorChoice(DrawingMLEGColorChoice egColorChoice) { this.egColorChoice = egColorChoice; }
}
