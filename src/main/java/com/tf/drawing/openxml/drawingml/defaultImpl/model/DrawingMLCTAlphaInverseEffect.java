/*
 * Holds the optional colour of an alpha-inverse effect; it stays null until setEgColorChoice is
 * called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_AlphaInverseEffect: alpha inverted, optionally towards a colour.
 */
public class DrawingMLCTAlphaInverseEffect extends DrawingMLObject {

    private DrawingMLEGColorChoice egColorChoice = null;
    public DrawingMLEGColorChoice getEGColorChoice() { return this.egColorChoice; }
    public final void setEgColorChoice(DrawingMLEGColorChoice egColorChoice) { this.egColorChoice = egColorChoice; }
}
