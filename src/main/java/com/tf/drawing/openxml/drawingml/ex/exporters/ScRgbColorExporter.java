/*
 * Writes an scRGB colour element: the r, g and b component fields, each only when non-null,
 * followed by the colour transforms as child elements in iterator order. It mirrors
 * SRgbColorExporter but reads the public fields r, g and b rather than a getter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

/**
 * CT_ScRgbColor.
 */
public final class ScRgbColorExporter extends ElementExporter {

    /**
     * Constructor
     * 
     * @param tagName
     * @param markupObject
     * @param namespace
     */
    public ScRgbColorExporter(String tagName, DrawingMLCTScRgbColor markupObject, String namespace) {
        // True is passed only when there are no colour transforms. The check uses its own
        // iterator, separate from the one exportElements walks.
        super(tagName, markupObject, namespace, !markupObject.getColorTransforms().hasNext());
    }

    @Override
    protected final void exportAttributes(Writer writer) {
        // Components are written in the order r, g, b, each skipped when null.
        if (((DrawingMLCTScRgbColor) getObject()).r != null) {
            exportAttribute(writer, "r", ((DrawingMLCTScRgbColor) getObject()).r.value);
        }

        if (((DrawingMLCTScRgbColor) getObject()).g != null) {
            exportAttribute(writer, "g", ((DrawingMLCTScRgbColor) getObject()).g.value);
        }

        if (((DrawingMLCTScRgbColor) getObject()).b != null) {
            exportAttribute(writer, "b", ((DrawingMLCTScRgbColor) getObject()).b.value);
        }
    }

    @Override
    protected final void exportElements(Writer writer) {
        for (Iterator<DrawingMLEGColorTransform> it = ((DrawingMLCTScRgbColor) getObject()).getColorTransforms();
                it.hasNext();) {
            new ColorTransformExporter(it.next(), getNamespace()).export(writer);
        }
    }
}
