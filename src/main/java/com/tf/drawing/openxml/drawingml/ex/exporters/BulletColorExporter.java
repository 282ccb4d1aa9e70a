/*
 * Writes a bullet colour element that wraps one colour, letting ColorChoiceExporter choose the
 * colour element.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;

import java.io.Writer;

/**
 * Exports a CT_Color as the bullet colour.
 */
public class BulletColorExporter extends ElementExporter {

    public BulletColorExporter(String tagName, DrawingMLCTColor obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // There is no null check here: a null choice group makes ColorChoiceExporter write
        // nothing.
        new ColorChoiceExporter(((DrawingMLCTColor) getObject()).getEGColorChoice(), getNamespace()).export(writer);
    }
}
