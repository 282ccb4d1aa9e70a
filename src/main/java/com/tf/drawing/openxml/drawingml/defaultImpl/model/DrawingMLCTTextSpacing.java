/*
 * Holds one spacing value, either a DrawingMLCTTextSpacingPercent or a
 * DrawingMLCTTextSpacingPoint; the later setObject call wins.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTTextSpacing extends DrawingMLObject{

    private Object object = null;
    public final Object getObject() { return this.object; }
    public final void setObject(DrawingMLCTTextSpacingPercent object) { this.object = object; }
    public final void setObject(DrawingMLCTTextSpacingPoint object) { this.object = object; }

}
