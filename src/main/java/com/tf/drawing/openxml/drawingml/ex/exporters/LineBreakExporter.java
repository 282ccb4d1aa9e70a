/*
 * Writes a line-break element whose only possible child is an rPr block written by
 * TextCharacterPropertiesExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;

import java.io.Writer;

/**
 * Exports a CT_TextLineBreak.
 */
public class LineBreakExporter extends ElementExporter {

    public LineBreakExporter(String tagName, DrawingMLCTTextLineBreak obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // Without run properties the element is still written, just with no children.
        if (((DrawingMLCTTextLineBreak) getObject()).getRPr() != null) {
            new TextCharacterPropertiesExporter("rPr", ((DrawingMLCTTextLineBreak) getObject()).getRPr(), getNamespace()).export(writer);
        }
    }
}
