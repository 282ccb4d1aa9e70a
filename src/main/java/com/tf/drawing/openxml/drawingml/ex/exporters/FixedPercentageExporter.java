/*
 * Writes a fixed-percentage element whose only attribute, val, is omitted when the model has none
 * and otherwise taken from the model's value wrapper.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;

import java.io.Writer;

/**
 * Exports a CT_FixedPercentage: val in 1000ths of a percent.
 */
public class FixedPercentageExporter extends ElementExporter {

    public FixedPercentageExporter(String tagName, DrawingMLCTFixedPercentage obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTFixedPercentage) getObject()).getVal() != null) {
            // Two levels of value are unwrapped to reach the raw number that is handed to
            // exportAttribute.
            exportAttribute(writer, "val", ((DrawingMLCTFixedPercentage) getObject()).getVal().value.value);
        }
    }
}
