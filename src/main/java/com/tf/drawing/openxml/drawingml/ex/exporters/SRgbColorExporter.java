/*
 * Writes an sRGB colour element: the val attribute as a hex string, then one child per colour
 * transform. Each child is written through ColorTransformExporter in this exporter's namespace, in
 * iterator order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

/**
 * CT_SRgbColor.
 */
public final class SRgbColorExporter extends ElementExporter {
    
    /**
     * Constructor
     * 
     * @param tagName
     * @param markupObject
     * @param namespace
     */
    public SRgbColorExporter(String tagName, DrawingMLCTSRgbColor markupObject, String namespace) {
        // The fourth argument is true only when the model has no colour transforms. This check
        // consumes its own iterator, and exportElements asks getColorTransforms for another one.
        super(tagName, markupObject, namespace, !markupObject.getColorTransforms().hasNext());
    }

    /**
     * CT_SRgbColor ::= <srgbClr val= (ST_RGBColorHex)> (<EG_ColorTransform>) </srgbClr>
     * ST_RGBColorHex ::= "000000" to "FFFFFF"
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        if (((DrawingMLCTSRgbColor) getObject()).getVal() != null) {
            // getHexValue() turns the colour into the hex text written as val, and a null val
            // writes no attribute.
            exportAttribute(writer, "val", ((DrawingMLCTSRgbColor) getObject()).getVal().getHexValue());
        }
    }

    @Override
    protected final void exportElements(Writer writer) {
        for (Iterator<DrawingMLEGColorTransform> it = ((DrawingMLCTSRgbColor) getObject()).getColorTransforms(); it.hasNext();) {
            new ColorTransformExporter(it.next(), getNamespace()).export(writer);
        }
    }
}
