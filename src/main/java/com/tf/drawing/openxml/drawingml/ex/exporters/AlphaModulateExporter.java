/*
 * Writes an alpha modulate effect element whose only child is its effect container, written as a
 * cont element by EffectContainerExporter in the same namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;

import java.io.Writer;

/**
 * Exports a CT_AlphaModulateEffect and its container.
 */
public class AlphaModulateExporter extends ElementExporter {

    public AlphaModulateExporter(String tagName, DrawingMLCTAlphaModulateEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // When cont is null, no child is written, so the element ends up with no content.
        if (((DrawingMLCTAlphaModulateEffect) getObject()).cont != null) {
            new EffectContainerExporter("cont", ((DrawingMLCTAlphaModulateEffect) getObject()).cont, getNamespace()).export(writer);
        }
    }
}
