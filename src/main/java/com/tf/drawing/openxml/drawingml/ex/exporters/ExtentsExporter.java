/*
 * Writes a two-dimensional size as an attribute-only element, unwrapping cx and cy from their
 * value fields.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;

import java.io.Writer;

/**
 * Exports a CT_PositiveSize2D: cx and cy in EMUs.
 */
public class ExtentsExporter extends ElementExporter {

    public ExtentsExporter(String tagName, DrawingMLCTPositiveSize2D obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Each dimension is checked separately, so a size with only cx set writes cx alone, and
        // one with neither writes a bare element.
        if (((DrawingMLCTPositiveSize2D) getObject()).getCx() != null) {
            exportAttribute(writer, "cx", ((DrawingMLCTPositiveSize2D) getObject()).getCx().value);
        }
        if (((DrawingMLCTPositiveSize2D) getObject()).getCy() != null) {
            exportAttribute(writer, "cy", ((DrawingMLCTPositiveSize2D) getObject()).getCy().value);
        }
    }
}
