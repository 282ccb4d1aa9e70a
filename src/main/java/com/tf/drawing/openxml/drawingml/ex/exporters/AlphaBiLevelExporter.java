/*
 * Writes an alpha bi-level effect element through ElementExporter, overriding only the attribute
 * step, so that thresh is written when it is set and left out when it is null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;

import java.io.Writer;

/**
 * Exports a CT_AlphaBiLevelEffect.
 */
public class AlphaBiLevelExporter extends ElementExporter {

    public AlphaBiLevelExporter(String tagName, DrawingMLCTAlphaBiLevelEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTAlphaBiLevelEffect) getObject()).thresh != null) {
            // thresh is unwrapped two levels, through .value.value, to reach the stored value that
            // exportAttribute writes.
            exportAttribute(writer, "thresh", ((DrawingMLCTAlphaBiLevelEffect) getObject()).thresh.value.value);
        }
    }
}
