/*
 * Holds a text field's id, type and text together with its run and paragraph properties, each null
 * until its setter is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextField: a field (date, slide number), its type and current text.
 */
public class DrawingMLCTTextField extends DrawingMLObject {

    private String id = null;
    public String getId() { return this.id; }
    public final void setId(String id) { this.id = id; }
    private String type = null;
    public String getType() { return this.type; }
    public final void setType(String type) { this.type = type; }
    /**
     * rPr and pPr are typed Object, so the caller must know which type was stored and cast it
     * back.
     */
    private Object rPr = null;
    public Object getRPr() { return this.rPr; }
    public final void setRPr(Object rPr) { this.rPr = rPr; }
    private Object pPr = null;
    public Object getPPr() { return this.pPr; }
    public final void setPPr(Object pPr) { this.pPr = pPr; }
    private String t = null;
    public String getT() { return this.t; }
    public final void setT(String t) { this.t = t; }
}
