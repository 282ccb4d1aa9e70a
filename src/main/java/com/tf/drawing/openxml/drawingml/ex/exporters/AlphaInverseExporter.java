/*
 * Writes an alpha inverse effect element whose child is its colour, handing the colour choice and
 * this exporter's namespace to ColorChoiceExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;

import java.io.Writer;

/**
 * Exports a CT_AlphaInverseEffect and its colour.
 */
public class AlphaInverseExporter extends ElementExporter {

    public AlphaInverseExporter(String tagName, DrawingMLCTAlphaInverseEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // The child uses the same namespace as this exporter, so it is written under the same
        // prefix as its parent element.
        new ColorChoiceExporter(((DrawingMLCTAlphaInverseEffect) getObject()).getEGColorChoice(), getNamespace()).export(writer);
    }
}
