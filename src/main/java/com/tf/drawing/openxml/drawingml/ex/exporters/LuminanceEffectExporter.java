/*
 * Writes a luminance-effect element with optional bright and contrast attributes, read from public
 * fields and unwrapped two levels to their raw values.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;

import java.io.Writer;

/**
 * Exports a CT_LuminanceEffect.
 */
public class LuminanceEffectExporter extends ElementExporter {

    public LuminanceEffectExporter(String tagName, DrawingMLCTLuminanceEffect obj, String namespace) {
        super(tagName, obj, namespace, true);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Each attribute is checked on its own, so either may appear without the other. With both
        // null the element has no attributes.
        if (((DrawingMLCTLuminanceEffect) getObject()).bright != null) {
            exportAttribute(writer, "bright", ((DrawingMLCTLuminanceEffect) getObject()).bright.value.value);
        }
        if (((DrawingMLCTLuminanceEffect) getObject()).contrast != null) {
            exportAttribute(writer, "contrast", ((DrawingMLCTLuminanceEffect) getObject()).contrast.value.value);
        }
    }
}
