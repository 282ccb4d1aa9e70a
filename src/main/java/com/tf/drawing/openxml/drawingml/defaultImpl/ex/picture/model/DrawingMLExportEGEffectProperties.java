/*
 * Collects an AutoShape's visual effects for export. getObject builds a fresh effect list and
 * copies in only the enabled formats among the shape's outer shadow, inner shadow, glow, soft
 * edges and reflection. setShape should run first, because without a shape an empty list is
 * returned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;

public class DrawingMLExportEGEffectProperties extends DrawingMLEGEffectProperties {

    /**
     * exporting AutoShape
     */
    private AutoShape shape = null;

    protected DrawingMLExportContext context = null;

    public DrawingMLExportEGEffectProperties(DrawingMLExportContext context) {
        this.context = context;
    }

    final public void setShape(AutoShape shape) {
        this.shape = shape;
    }

    @Override
    final public Object getObject() {
        DrawingMLExportCTEffectList effectList = new DrawingMLExportCTEffectList(context);
        // Each effect format is checked on its own, so a shape with only a glow enabled yields a
        // list holding just the glow format.
        if (shape != null) {
            if (shape.getOuterShadowFormat().isEnabled()) {
                effectList.setShadowFormat(shape.getOuterShadowFormat());
            }
            if (shape.getInnerShadowFormat().isEnabled()) {
                effectList.setInnerShadowFormat(shape.getInnerShadowFormat());
            }
            if (shape.getGlowFormat().isEnabled()) {
                effectList.setGlowFormat(shape.getGlowFormat());
            }
            if (shape.getSoftEdgesFormat().isEnabled()) {
                effectList.setSoftEdgesFormat(shape.getSoftEdgesFormat());
            }
            if (shape.getReflectionFormat().isEnabled()) {
                effectList.setReflectionFormat(shape.getReflectionFormat());
            }
        }
        // The shape is passed to the list even when it is null, after the individual formats have
        // been copied.
        effectList.setShape(shape);

        return effectList;
    }
}
