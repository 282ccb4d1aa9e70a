/*
 * Writes a point element with optional x and y attributes, each unwrapped one level from its value
 * holder.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;

import java.io.Writer;

/**
 * Exports a CT_Point2D: x and y in EMUs.
 */
public class OffsetExporter extends ElementExporter {

    public OffsetExporter(String tagName, DrawingMLCTPoint2D obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // x and y are handled separately, so a point missing one coordinate still writes the
        // other.
        if (((DrawingMLCTPoint2D) getObject()).getX() != null) {
            exportAttribute(writer, "x", ((DrawingMLCTPoint2D) getObject()).getX().value);
        }
        if (((DrawingMLCTPoint2D) getObject()).getY() != null) {
            exportAttribute(writer, "y", ((DrawingMLCTPoint2D) getObject()).getY().value);
        }
    }
}
