/*
 * Writes a glow element with an optional rad attribute unwrapped from its value holder, then hands
 * the colour child to ColorChoiceExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;

import java.io.Writer;

/**
 * Exports a CT_GlowEffect: radius and colour.
 */
public class GlowExporter extends ElementExporter {

    public GlowExporter(String tagName, DrawingMLCTGlowEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTGlowEffect) getObject()).getRad() != null) {
            exportAttribute(writer, "rad", ((DrawingMLCTGlowEffect) getObject()).getRad().value);
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        // The colour choice is passed along without a null check of its own.
        new ColorChoiceExporter(((DrawingMLCTGlowEffect) getObject()).getEGColorChoice(), getNamespace()).export(writer);
    }
}
