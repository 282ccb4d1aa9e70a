/*
 * Writes a bi-level effect as a self-contained element whose only possible content is the thresh
 * attribute.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;

import java.io.Writer;

/**
 * Exports a CT_BiLevelEffect.
 */
public class BiLevelExporter extends ElementExporter {

    public BiLevelExporter(String tagName, DrawingMLCTBiLevelEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // thresh is read through two value levels; when thresh is null the element is still
        // written, just without the attribute.
        if (((DrawingMLCTBiLevelEffect) getObject()).thresh != null) {
            exportAttribute(writer, "thresh", ((DrawingMLCTBiLevelEffect) getObject()).thresh.value.value);
        }
    }
}
