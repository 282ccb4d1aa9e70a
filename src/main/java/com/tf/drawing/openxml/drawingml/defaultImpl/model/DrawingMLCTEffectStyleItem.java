/*
 * Holds one theme effect style as three optional parts: the effect properties, a 3D scene and a 3D
 * shape. Each stays null until its setter runs, so readers must handle any of them missing.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_EffectStyleItem: one effect style of a theme.
 */
public class DrawingMLCTEffectStyleItem extends DrawingMLObject {

    private DrawingMLEGEffectProperties effectProperties = null;
    public DrawingMLEGEffectProperties getEffectProperties() { return this.effectProperties; }
    public final void setEffectProperties(DrawingMLEGEffectProperties effectProperties) { this.effectProperties = effectProperties; }
    private DrawingMLCTScene3D scene3D = null;
    public DrawingMLCTScene3D getScene3D() { return this.scene3D; }
    public final void setScene3D(DrawingMLCTScene3D scene3D) { this.scene3D = scene3D; }
    private DrawingMLCTShape3D shape3D = null;
    public DrawingMLCTShape3D getShape3D() { return this.shape3D; }
    public final void setShape3D(DrawingMLCTShape3D shape3D) { this.shape3D = shape3D; }
}
