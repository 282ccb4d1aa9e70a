/*
 * Writes an effect reference as an attribute-only element holding the ref attribute.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectReference;

import java.io.Writer;

/**
 * Exports a CT_EffectReference.
 */
public class EffectReferenceExporter extends ElementExporter {

    public EffectReferenceExporter(String tagName, DrawingMLCTEffectReference obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // ref is passed as the field object itself; when it is null the element is still written,
        // with no attributes.
        if (((DrawingMLCTEffectReference) getObject()).ref != null) {
            exportAttribute(writer, "ref", ((DrawingMLCTEffectReference) getObject()).ref);
        }
    }
}
