/*
 * Holds a 2D transform and an AutoShape, and exposes six getters for the geometry, fill, line,
 * effect, scene and 3D shape parts that return null in every case.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.AutoShape;

public class DrawingMLCTShapeProperties extends DrawingMLObject{

    /**
     * Callers must handle null from this getter and the five after it, since none of them reads
     * stored data.
     */
    public DrawingMLEGGeometry getGeometry() {
        return null;
    }

    public DrawingMLEGFillProperties getFillProperties() {
        return null;
    }

    public DrawingMLCTLineProperties getLineProperties() {
        return null;
    }

    public DrawingMLEGEffectProperties getEffectProperties() {
        return null;
    }

    public DrawingMLCTScene3D getScene3D() {
        return null;
    }

    public DrawingMLCTShape3D getShape3D() {
        return null;
    }

    private DrawingMLCTTransform2D xfrm = null;
    public DrawingMLCTTransform2D getXfrm() { return this.xfrm; }
    public final void setXfrm(DrawingMLCTTransform2D xfrm) { this.xfrm = xfrm; }
    
    protected AutoShape shape = null;
    /**
     * With no shape set, each call builds a fresh AutoShape that is not stored, so edits to it are
     * lost and two calls return different objects.
     */
    public final AutoShape getShape() { 
    	return (shape == null) ? new AutoShape() : shape;
    }
    public final void setShape(AutoShape shape) { this.shape = shape; }
    /** The same as {@link #setShape}: the properties are those of shape. */
    public final void populate(AutoShape shape) { setShape(shape); }
    public final AutoShape getAutoShape() { return getShape(); }
	
	// Empty placeholders; they do nothing.
	public static void noOpAfterGeometry(){};
	public static void noOpAfterFillProperties(){};
	public static void noOpAfterLineProperties(){};
	public static void noOpAfterEffectProperties(){};
	public static void noOpAfterScene3D(){};
	public static void noOpAfterShape3D(){};
	public static void noOpTrailing(){};
	public static void noOpFinal(){};
}
