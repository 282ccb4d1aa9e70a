/*
 * Writes a spacing element given as a percentage, with a single val attribute read from the
 * model's val wrapper.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPercent;

import java.io.Writer;

/**
 * Exports a CT_TextSpacingPercent: val in 1000ths of a percent.
 */
public class TextSpacingPercentExporter extends ElementExporter {

    public TextSpacingPercentExporter(String tagName, DrawingMLCTTextSpacingPercent obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // An absent val leaves the attribute out; a present one is unwrapped through its value
        // field before writing.
        if (((DrawingMLCTTextSpacingPercent) getObject()).getVal() != null) {
            exportAttribute(writer, "val", ((DrawingMLCTTextSpacingPercent) getObject()).getVal().value);
        }
    }
}
