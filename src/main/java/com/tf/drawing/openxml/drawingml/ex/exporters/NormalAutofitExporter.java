/*
 * Writes a normal-autofit element with optional fontScale and lnSpcReduction attributes, each
 * unwrapped one level from its value holder.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;

import java.io.Writer;

/**
 * Exports a CT_TextNormalAutofit.
 */
public class NormalAutofitExporter extends ElementExporter {

    public NormalAutofitExporter(String tagName, DrawingMLCTTextNormalAutofit obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // The two attributes are independent and each is skipped when null, so with neither set
        // the element is written bare.
        if (((DrawingMLCTTextNormalAutofit) getObject()).getFontScale() != null) {
            exportAttribute(writer, "fontScale", ((DrawingMLCTTextNormalAutofit) getObject()).getFontScale().value);
        }
        if (((DrawingMLCTTextNormalAutofit) getObject()).getLnSpcReduction() != null) {
            exportAttribute(writer, "lnSpcReduction", ((DrawingMLCTTextNormalAutofit) getObject()).getLnSpcReduction().value);
        }
    }
}
