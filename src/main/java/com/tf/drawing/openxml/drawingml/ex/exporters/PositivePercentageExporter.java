/*
 * Writes a positive-percentage element whose val attribute is omitted when null and otherwise
 * unwrapped two levels to the raw number.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;

import java.io.Writer;

/**
 * Exports a CT_PositivePercentage: val in 1000ths of a percent.
 */
public class PositivePercentageExporter extends ElementExporter {

    public PositivePercentageExporter(String tagName, DrawingMLCTPositivePercentage obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTPositivePercentage) getObject()).getVal() != null) {
            // The value is reached through two nested value fields before being written.
            exportAttribute(writer, "val", ((DrawingMLCTPositivePercentage) getObject()).getVal().value.value);
        }
    }
}
