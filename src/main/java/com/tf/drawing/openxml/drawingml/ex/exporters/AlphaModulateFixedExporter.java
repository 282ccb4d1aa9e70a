/*
 * Writes an alpha modulate fixed effect element, adding the amt attribute only when the amount is
 * set.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;

import java.io.Writer;

/**
 * Exports a CT_AlphaModulateFixedEffect.
 */
public class AlphaModulateFixedExporter extends ElementExporter {

    public AlphaModulateFixedExporter(String tagName, DrawingMLCTAlphaModulateFixedEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTAlphaModulateFixedEffect) getObject()).amt != null) {
            // amt is unwrapped two levels to its stored value; when amt is null, the attribute is
            // left out entirely.
            exportAttribute(writer, "amt", ((DrawingMLCTAlphaModulateFixedEffect) getObject()).amt.value.value);
        }
    }
}
