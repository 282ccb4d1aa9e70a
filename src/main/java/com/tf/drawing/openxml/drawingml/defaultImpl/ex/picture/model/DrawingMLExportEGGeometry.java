/*
 * Picks the geometry element for an AutoShape. It builds custom geometry for a small set of shape
 * type codes that have a drawn path, and preset geometry for everything else. setShape must run
 * before getObject, because the shape is read without a null check.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class DrawingMLExportEGGeometry extends DrawingMLEGGeometry {

    
    protected AutoShape shape = null;
    
    protected DrawingMLExportContext context = null;

    public DrawingMLExportEGGeometry(DrawingMLExportContext context) {
        this.context = context;
    }
    
    public void setShape(AutoShape shape) {
        this.shape = shape;
    }
    
    @Override
    public Object getObject() {
        DrawingMLObject geometry = null;
        
        // Custom geometry needs both conditions, one of the six type codes and a non-null path.
        // For example, type 0 with a null path falls to the preset branch. Preset objects come
        // from context.factory, so the factory set on the context decides their class.
        if ((shape.getShapeType() == 0
                                || shape.getShapeType() == 100
                                || shape.getShapeType() == 74
                                || shape.getShapeType() == 8
                                || shape.getShapeType() == 999
                                || shape.getShapeType() == 19) && (shape.getPath() != null)) {
            // Custom Shape
            DrawingMLExportCTCustomGeometry2D customGeometry = new DrawingMLExportCTCustomGeometry2D(context);
            geometry = customGeometry;
            customGeometry.setShape(this.shape);
        } else {
            // Preset Shape
            DrawingMLExportCTPresetGeometry2D presetGeometry = context.factory.createCTPresetGeometry2D(context);
            geometry = presetGeometry;
            presetGeometry.setShape(this.shape);
        }

        return geometry;
    }

}
