/*
 * Writes a colour replace effect as an element whose single child is the replacement colour.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;

import java.io.Writer;

/**
 * Exports a CT_ColorReplaceEffect and its colour.
 */
public class ColorReplaceExporter extends ElementExporter {

    public ColorReplaceExporter(String tagName, DrawingMLCTColorReplaceEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // The colour choice comes straight from the effect; a null choice leaves the element
        // empty.
        new ColorChoiceExporter(((DrawingMLCTColorReplaceEffect) getObject()).getEGColorChoice(), getNamespace()).export(writer);
    }
}
