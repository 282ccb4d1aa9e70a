/*
 * Writes a picture bullet element whose single possible child is the blip, handed to BlipExporter
 * under the tag blip.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBlipBullet;

import java.io.Writer;

/**
 * Exports a CT_TextBlipBullet: its picture.
 */
public class BlipBulletExporter extends ElementExporter {

    public BlipBulletExporter(String tagName, DrawingMLCTTextBlipBullet obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // Without a blip the outer element is still written, with no children.
        if (((DrawingMLCTTextBlipBullet) getObject()).getBlip() != null) {
            new BlipExporter("blip", ((DrawingMLCTTextBlipBullet) getObject()).getBlip(), getNamespace()).export(writer);
        }
    }
}
