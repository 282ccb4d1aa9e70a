/*
 * Writes one effect style item under the fixed tag effectStyle, with its effect properties,
 * scene3d and sp3d children, each delegated to its own exporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;

import java.io.Writer;

/**
 * Exports a CT_EffectStyleItem: its effects and 3D.
 */
public class EffectStyleExporter extends ElementExporter {

    public EffectStyleExporter(DrawingMLCTEffectStyleItem obj, String namespace) {
        super("effectStyle", obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // Children are written in the order effects, scene, shape, each only when present. The
        // effect properties go through EffectListExporter, which picks effectLst or effectDag.
        if (((DrawingMLCTEffectStyleItem) getObject()).getEffectProperties() != null) {
            new EffectListExporter(((DrawingMLCTEffectStyleItem) getObject()).getEffectProperties(), getNamespace()).export(writer);
        }
        if (((DrawingMLCTEffectStyleItem) getObject()).getScene3D() != null) {
            new Scene3dExporter("scene3d", ((DrawingMLCTEffectStyleItem) getObject()).getScene3D(), getNamespace()).export(writer);
        }
        if (((DrawingMLCTEffectStyleItem) getObject()).getShape3D() != null) {
            new Shape3DExporter("sp3d", ((DrawingMLCTEffectStyleItem) getObject()).getShape3D(), getNamespace()).export(writer);
        }
    }
}
