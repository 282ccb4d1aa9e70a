/*
 * Holds a hyperlink's id, tooltip and action as plain strings, each null until its setter runs; no
 * value is checked or resolved here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_Hyperlink: a link target and how it is shown.
 */
public class DrawingMLCTHyperlink extends DrawingMLObject {

    private String id = null;
    public String getId() { return this.id; }
    public final void setId(String id) { this.id = id; }
    private String tooltip = null;
    public String getTooltip() { return this.tooltip; }
    public final void setTooltip(String tooltip) { this.tooltip = tooltip; }
    private String action = null;
    public String getAction() { return this.action; }
    public final void setAction(String action) { this.action = action; }
}
