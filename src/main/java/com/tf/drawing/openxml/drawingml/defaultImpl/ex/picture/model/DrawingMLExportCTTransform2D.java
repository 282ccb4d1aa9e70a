/*
 * Derives a DrawingML 2D transform from an AutoShape. Offset and extent come from the shape's
 * bounds when they are rectangular, the rotation comes from the shape's rotation with its sign
 * adjusted for a single flip, and the flip flags are copied directly. setShape must be called
 * before any getter, all of which dereference the shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import java.awt.Rectangle;

/**
 * DrawingMLExportCTTransform2D is an element type CT_Transform2D to export OOXML.
 * 
 */
public class DrawingMLExportCTTransform2D extends DrawingMLCTTransform2D {


    /** model to export */
    protected AutoShape shape = null;
    
    /** export context */
    protected DrawingMLExportContext context = null;

    
    /**
     * Constructor
     * @param context
     */
    public DrawingMLExportCTTransform2D(DrawingMLExportContext context) {
        this.context = context;
    }


    /**
     * @param autoShape
     */
    public void setShape(AutoShape autoShape) {
        this.shape = autoShape;
    }
    

    @Override
    public DrawingMLCTPoint2D getOff() {
        DrawingMLExportCTPoint2D off = null;
        
        // Null when the bounds are not rectangular, in which case getExt returns null too.
        Rectangle bounds = getBound(shape);
        if (bounds != null) {
            off = context.factory.createCTPoint2D(context);
            off.setPoint(bounds.getLocation());
        }
        
        return off;
    }


    @Override
    public DrawingMLCTPositiveSize2D getExt() {
        DrawingMLExportCTPositiveSize2D ext = null;
        
        Rectangle bounds = getBound(shape);
        if (bounds != null) {
            // The extent is built from the same rectangle as the offset, so both are present or
            // both absent.
            ext = new DrawingMLExportCTPositiveSize2D(context);
            ext.setSize(bounds.getSize());
        }
        
        return ext;
    }

    
    /**
     * @param shape
     * @return the bound, or null if the shape has no rectangular bounds
     */
    protected Rectangle getBound(AutoShape shape) {
        Rectangle bound = null;
        
        // Only RectangularBounds yields a rectangle; any other bounds type, or null bounds, gives
        // null.
        if (shape.getBounds() instanceof RectangularBounds) {
            bound = ((RectangularBounds) shape.getBounds()).getRectangle();
        }
        
        return bound;
    }
    

    @Override
    public DrawingMLSTAngle getRot() {
        double dvalue = shape.getRotation();
        // a single flip mirrors the rotation direction
        if (shape.isFlipH() ^ shape.isFlipV()) {
            // Example: rotation 30 with only flipH gives -30; with both flips the XOR is false and
            // 30 is kept.
            dvalue = -dvalue;
        }
        DrawingMLSTAngle rot = new DrawingMLSTAngle();
        rot.setValue(dvalue);
        
        return rot;
    }


    @Override
    public Boolean getFlipH() {
        return shape.isFlipH();
    }


    @Override
    public Boolean getFlipV() {
        return shape.isFlipV();
    }
    

}
