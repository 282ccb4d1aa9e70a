/*
 * Pairs a run's text with its character properties; rPr is typed Object, so the caller must cast
 * it back to the type it stored.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_RegularTextRun: text with its character properties.
 */
public class DrawingMLCTRegularTextRun extends DrawingMLObject {

    private Object rPr = null;
    public Object getRPr() { return this.rPr; }
    public final void setRPr(Object rPr) { this.rPr = rPr; }
    private String t = null;
    public String getT() { return this.t; }
    public final void setT(String t) { this.t = t; }
}
