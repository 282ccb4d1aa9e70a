/*
 * Writes a fill overlay effect: the blend attribute when set, then the fill as its child through
 * FillPropertiesExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;

import java.io.Writer;

/**
 * Exports a CT_FillOverlayEffect: blend mode and fill.
 */
public class FillOverlayExporter extends ElementExporter {

    public FillOverlayExporter(String tagName, DrawingMLCTFillOverlayEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTFillOverlayEffect) getObject()).blend != null) {
            exportAttribute(writer, "blend", ((DrawingMLCTFillOverlayEffect) getObject()).blend);
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        // The fill is not null-checked here; FillPropertiesExporter writes nothing when handed a
        // null group, leaving the overlay element empty.
        new FillPropertiesExporter(((DrawingMLCTFillOverlayEffect) getObject()).getEGFillProperties(), getNamespace()).export(writer);
    }
}
