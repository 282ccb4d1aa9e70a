/*
 * Holds one choice of line fill: none, solid, gradient or pattern. Each setObject overload
 * replaces the previous choice, and getObject returns it as Object for an instanceof test. A bare
 * null argument does not compile, because four overloads match it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_LineFillProperties: the fill of a line.
 */
public class DrawingMLEGLineFillProperties extends DrawingMLObject {

    private Object object = null;
    public Object getObject() { return this.object; }
    public final void setObject(DrawingMLCTNoFillProperties object) { this.object = object; }
    public final void setObject(DrawingMLCTSolidColorFillProperties object) { this.object = object; }
    public final void setObject(DrawingMLCTGradientFillProperties object) { this.object = object; }
    public final void setObject(DrawingMLCTPatternFillProperties object) { this.object = object; }
}
