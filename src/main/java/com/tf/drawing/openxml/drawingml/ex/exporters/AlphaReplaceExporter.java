/*
 * Writes an alpha replace effect element, adding the a attribute from the effect's a field only
 * when that field is non-null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;

import java.io.Writer;

/**
 * Exports a CT_AlphaReplaceEffect.
 */
public class AlphaReplaceExporter extends ElementExporter {

    public AlphaReplaceExporter(String tagName, DrawingMLCTAlphaReplaceEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTAlphaReplaceEffect) getObject()).a != null) {
            // The field is unwrapped two levels before it reaches exportAttribute, in the same way
            // as thresh and amt.
            exportAttribute(writer, "a", ((DrawingMLCTAlphaReplaceEffect) getObject()).a.value.value);
        }
    }
}
