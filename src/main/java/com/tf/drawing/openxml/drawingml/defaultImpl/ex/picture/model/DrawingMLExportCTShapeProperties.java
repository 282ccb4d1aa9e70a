/*
 * Supplies the children of a DrawingML shape properties element for export, built on each call
 * from the shape field inherited from the base type. Transform, fill, line, effects, scene and 3D
 * shape are each returned only when the matching property is defined on the shape, and null
 * otherwise. getGeometry always returns a new geometry object. For the scene and the 3D shape, an
 * element already stored on the shape is preferred over converting its format model. Each child
 * receives the shape through setShape, and where a child converts a format, that format as well.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;
import com.tf.drawing.util.DrawingUtils2;

/**
 * DrawingMLExportCTShapeProperties is an element type CT_ShapeProperties to export OOXML.
 * 
 */
public class DrawingMLExportCTShapeProperties extends DrawingMLCTShapeProperties {


    /** export context */
    protected DrawingMLExportContext context = null;

    
    /**
     * Constructor
     * @param context
     */
    public DrawingMLExportCTShapeProperties(DrawingMLExportContext context) {
        this.context = context;
    }


    @Override
    public final DrawingMLCTTransform2D getXfrm() {
        DrawingMLExportCTTransform2D xfrm = null;
        
        // A transform is needed when either the bounds or a flip is defined; without both checks,
        // a shape with only a flip would lose it.
        boolean isBoundSet = shape.isDefined(IShape.BOUNDS);
        boolean isFlipped = shape.isDefined(IShape.FLIP);
        
        if (isBoundSet || isFlipped) {
            // The context factory creates the transform, and it then reads offset, extent,
            // rotation and flips from the shape itself.
            xfrm = context.factory.createCTTransform2D(context);
            xfrm.setShape(shape);
        }
        
        return xfrm;
    }


    @Override
    public final DrawingMLEGGeometry getGeometry() {
        // Never null: a geometry is created on every call, whatever the shape defines.
        DrawingMLExportEGGeometry geom = context.factory.createEGGeometry(context);
        geom.setShape(this.shape);
        return geom;
    }


    @Override
    public final DrawingMLEGFillProperties getFillProperties() {
        DrawingMLExportEGFillProperties egFillProperties = null;
        // Fill is exported only when FILL_FORMAT is defined; the child gets both the format and
        // the owning shape.
        if (shape.isDefined(IShape.FILL_FORMAT)) {
            egFillProperties = new DrawingMLExportEGFillProperties(context);
            egFillProperties.setFillFormat(shape.getFillFormat());
            egFillProperties.setShape(shape);
        }
        return egFillProperties;
    }


    @Override
    public final DrawingMLCTLineProperties getLineProperties() {
        DrawingMLExportCTLineProperties lineProperties = null;
        // Line properties follow the same rule as fill, keyed on LINE_FORMAT.
        if (shape.isDefined(IShape.LINE_FORMAT)) {
            lineProperties = new DrawingMLExportCTLineProperties(context);
            lineProperties.setLineFormat(shape.getLineFormat());
            lineProperties.setShape(shape);
        }
        return lineProperties;
    }


    @Override
    public final DrawingMLEGEffectProperties getEffectProperties() {
        DrawingMLExportEGEffectProperties effectProperties = null;
        AutoShape autoShape = getAutoShape();
        // Any one of the five effect formats, or DrawingUtils2.hasEffects reporting an effect, is
        // enough to create the effect properties.
        if (autoShape.isDefined(IShape.SHADOW_FORMAT) ||
        		autoShape.isDefined(IShape.GLOW_FORMAT) ||
        		autoShape.isDefined(IShape.REFLECTION_FORMAT) ||
        		autoShape.isDefined(IShape.SOFT_EDGES_FORMAT) ||
        		autoShape.isDefined(IShape.INNER_SHADOW_FORMAT) ||
        		DrawingUtils2.hasEffects(autoShape)) {
            effectProperties = new DrawingMLExportEGEffectProperties(context);
            effectProperties.setShape(autoShape);
        }
        
        return effectProperties;
    }


    @Override
    public final DrawingMLCTScene3D getScene3D() {
        DrawingMLCTScene3D scene3d = null;
        AutoShape autoShape = getAutoShape();
        // A stored SCENE3D_ELEMENT takes precedence and is cast and returned as is; only without
        // it is the Scene3DFormat converted through DrawingMLExportCTScene3D.
        if(autoShape.isDefined(IShape.SCENE3D_ELEMENT)){
        	scene3d = (DrawingMLCTScene3D) autoShape.get(IShape.SCENE3D_ELEMENT);
        }else if(autoShape.isDefined(IShape.SCENE3D_FORMAT)){
            DrawingMLExportCTScene3D tmp = new DrawingMLExportCTScene3D(context);
            tmp.setScene3DFormat(autoShape.getScene3DFormat());
            scene3d = tmp;
        }
        
        return scene3d;
    }


    @Override
    public final DrawingMLCTShape3D getShape3D() {
        DrawingMLCTShape3D shape3D = null;
        AutoShape autoShape = getAutoShape();
        // The same precedence as getScene3D: a stored SHAPE3D_ELEMENT wins, otherwise a converter
        // gets the owning shape and the Shape3DFormat.
        if(autoShape.isDefined(IShape.SHAPE3D_ELEMENT)){
        	shape3D = (DrawingMLCTShape3D) autoShape.get(IShape.SHAPE3D_ELEMENT);
        }else if(autoShape.isDefined(IShape.SHAPE3D_FORMAT)){
        	DrawingMLExportCTShape3D tmp = new DrawingMLExportCTShape3D(context);
        	tmp.setShape(autoShape);
            tmp.setShape3DFormat(autoShape.getShape3DFormat());
            shape3D = tmp;
        }
        
        return shape3D;
    }

    
}
