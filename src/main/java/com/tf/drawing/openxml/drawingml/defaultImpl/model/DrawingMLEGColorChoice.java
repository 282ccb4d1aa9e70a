/*
 * Holds one color object; six setObject overloads limit it to DrawingMLCTScRgbColor,
 * DrawingMLCTSRgbColor, DrawingMLCTHslColor, DrawingMLCTSystemColor, DrawingMLCTSchemeColor or
 * DrawingMLCTPresetColor, and each call replaces the previous one.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGColorChoice extends DrawingMLObject{

    private Object object = null;
    /**
     * Returns Object, so callers test the type with instanceof; null means no color was set.
     */
    public Object getObject() { return this.object; }
    
    public final void setObject(DrawingMLCTScRgbColor object) { this.object = object; }
    public final void setObject(DrawingMLCTSRgbColor object) { this.object = object; }
    public final void setObject(DrawingMLCTHslColor object) { this.object = object; }
    public final void setObject(DrawingMLCTSystemColor object) { this.object = object; }
    public final void setObject(DrawingMLCTSchemeColor object) { this.object = object; }
    public final void setObject(DrawingMLCTPresetColor object) { this.object = object; }

}
