/*
 * Writes a blend effect element: the blend mode as an attribute, then the effect container as a
 * child tagged cont, which EffectContainerExporter writes in the same namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlendEffect;

import java.io.Writer;

/**
 * Exports a CT_BlendEffect and its container.
 */
public class BlendExporter extends ElementExporter {

    public BlendExporter(String tagName, DrawingMLCTBlendEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTBlendEffect) getObject()).blend != null) {
            exportAttribute(writer, "blend", ((DrawingMLCTBlendEffect) getObject()).blend);
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        // A null container leaves the element with no children; the blend attribute is handled
        // separately in exportAttributes.
        if (((DrawingMLCTBlendEffect) getObject()).cont != null) {
            new EffectContainerExporter("cont", ((DrawingMLCTBlendEffect) getObject()).cont, getNamespace()).export(writer);
        }
    }
}
