/*
 * Holds a preset shape name and an optional list of adjust-value guides, both null until set;
 * nothing here checks the guides against the preset.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PresetGeometry2D: a preset geometry with its adjust values.
 */
public class DrawingMLCTPresetGeometry2D extends DrawingMLObject {

    private String prst = null;
    public String getPrst() { return this.prst; }
    public final void setPrst(String prst) { this.prst = prst; }
    private DrawingMLCTGeomGuideList avLst = null;
    public DrawingMLCTGeomGuideList getAvLst() { return this.avLst; }
    public final void setAvLst(DrawingMLCTGeomGuideList avLst) { this.avLst = avLst; }
}
