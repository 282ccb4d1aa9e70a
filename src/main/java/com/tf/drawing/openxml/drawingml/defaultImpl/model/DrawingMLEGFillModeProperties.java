/*
 * Holds either a DrawingMLCTTileInfoProperties or a DrawingMLCTStretchInfoProperties in one Object
 * field; null means neither was set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGFillModeProperties extends DrawingMLObject{

    private Object object = null;
    public Object getObject() { return this.object; }
    
    public final void setObject(DrawingMLCTTileInfoProperties object) { this.object = object; }
    public final void setObject(DrawingMLCTStretchInfoProperties object) { this.object = object; }

}
