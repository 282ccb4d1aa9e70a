/*
 * Writes a positive fixed-percentage element whose val attribute is omitted when null and
 * otherwise unwrapped two levels to the raw number.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;

import java.io.Writer;

/**
 * Exports a CT_PositiveFixedPercentage: val in 1000ths of a percent.
 */
public class PositiveFixedPercentageExporter extends ElementExporter {

    public PositiveFixedPercentageExporter(String tagName, DrawingMLCTPositiveFixedPercentage obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTPositiveFixedPercentage) getObject()).getVal() != null) {
            // Same pattern as the fixed and positive percentage exporters; only the model type
            // differs.
            exportAttribute(writer, "val", ((DrawingMLCTPositiveFixedPercentage) getObject()).getVal().value.value);
        }
    }
}
