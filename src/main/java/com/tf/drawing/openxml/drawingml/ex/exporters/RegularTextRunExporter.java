/*
 * Writes a text run: an optional rPr block through TextCharacterPropertiesExporter, then a t child
 * holding the run's text.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;

import java.io.Writer;

/**
 * Exports a CT_RegularTextRun: its character properties and text.
 */
public class RegularTextRunExporter extends ElementExporter {

    public RegularTextRunExporter(String tagName, DrawingMLCTRegularTextRun obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        if (((DrawingMLCTRegularTextRun) getObject()).getRPr() != null) {
            new TextCharacterPropertiesExporter("rPr", ((DrawingMLCTRegularTextRun) getObject()).getRPr(), getNamespace()).export(writer);
        }
        // The t child is always written; a null text becomes an empty string, so a run never lacks
        // its t element.
        new TextElementExporter("t", ((DrawingMLCTRegularTextRun) getObject()).getT() != null ? ((DrawingMLCTRegularTextRun) getObject()).getT() : "", getNamespace()).export(writer);
    }
}
