/*
 * Holds either a DrawingMLCTEffectList or a DrawingMLCTEffectContainer in one Object field; the
 * later call wins.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGEffectProperties extends DrawingMLObject{

    private Object object = null;
    public Object getObject() { return this.object; }
    
    public final void setObject(DrawingMLCTEffectList object) { this.object = object; }
    public final void setObject(DrawingMLCTEffectContainer object) { this.object = object; }

}
