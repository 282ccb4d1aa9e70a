/*
 * Writes an underline fill element that holds no attributes, only the fill described by the
 * model's fill-properties group.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillGroupWrapper;

import java.io.Writer;

/**
 * Exports the fill of an underline.
 */
public class UnderlineFillExporter extends ElementExporter {

    public UnderlineFillExporter(String tagName, DrawingMLCTTextUnderlineFillGroupWrapper obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // The fill exporter receives no tag name, only the fill group and this element's
        // namespace.
        new FillPropertiesExporter(((DrawingMLCTTextUnderlineFillGroupWrapper) getObject()).getEGFillProperties(), getNamespace()).export(writer);
    }
}
