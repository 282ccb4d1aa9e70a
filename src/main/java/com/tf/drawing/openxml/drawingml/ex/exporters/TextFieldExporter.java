/*
 * Writes a text field element: id and type attributes from the model, then the child elements rPr,
 * pPr and t in that order, each built by its own exporter under this element's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;

import java.io.Writer;

/**
 * Exports a CT_TextField: id, type, properties and current text.
 */
public class TextFieldExporter extends ElementExporter {

    public TextFieldExporter(String tagName, DrawingMLCTTextField obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Each attribute and child is written only when the model's getter returns non-null, so a
        // field with nothing set yields a bare element.
        if (((DrawingMLCTTextField) getObject()).getId() != null) {
            exportAttribute(writer, "id", ((DrawingMLCTTextField) getObject()).getId());
        }
        if (((DrawingMLCTTextField) getObject()).getType() != null) {
            exportAttribute(writer, "type", ((DrawingMLCTTextField) getObject()).getType());
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        // rPr and pPr go through the map-based property exporters, which write attributes only
        // when the value handed to them is a Map.
        if (((DrawingMLCTTextField) getObject()).getRPr() != null) {
            new TextCharacterPropertiesExporter("rPr", ((DrawingMLCTTextField) getObject()).getRPr(), getNamespace()).export(writer);
        }
        if (((DrawingMLCTTextField) getObject()).getPPr() != null) {
            new TextParagraphPropertiesExporter("pPr", ((DrawingMLCTTextField) getObject()).getPPr(), getNamespace()).export(writer);
        }
        if (((DrawingMLCTTextField) getObject()).getT() != null) {
            new TextElementExporter("t", ((DrawingMLCTTextField) getObject()).getT(), getNamespace()).export(writer);
        }
    }
}
