/*
 * Writes a colour change effect: the optional useA attribute, then the clrFrom and clrTo colours
 * as children, each a CT_Color wrapped by ColorExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;

import java.io.Writer;

/**
 * Exports a CT_ColorChangeEffect: the colour changed from and to.
 */
public class ColorChangeExporter extends ElementExporter {

    public ColorChangeExporter(String tagName, DrawingMLCTColorChangeEffect obj, String namespace) {
        super(tagName, obj, namespace);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTColorChangeEffect) getObject()).useA != null) {
            exportAttribute(writer, "useA", ((DrawingMLCTColorChangeEffect) getObject()).useA);
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        // clrFrom is always written before clrTo. Either one may be missing, and then only the
        // other appears; if both are missing, neither does.
        if (((DrawingMLCTColorChangeEffect) getObject()).clrFrom != null) {
            new ColorExporter("clrFrom", ((DrawingMLCTColorChangeEffect) getObject()).clrFrom, getNamespace()).export(writer);
        }
        if (((DrawingMLCTColorChangeEffect) getObject()).clrTo != null) {
            new ColorExporter("clrTo", ((DrawingMLCTColorChangeEffect) getObject()).clrTo, getNamespace()).export(writer);
        }
    }
}
