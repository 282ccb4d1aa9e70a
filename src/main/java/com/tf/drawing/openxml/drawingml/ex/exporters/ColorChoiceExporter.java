/*
 * Turns a colour choice into the one element for the colour kind it wraps. It tests the held
 * object against six colour model types in turn and hands it to the matching exporter with that
 * kind's tag. Scheme colours use a nested exporter that writes the val attribute and then each
 * colour transform as a child. An object of none of these types, or a null one, produces no
 * output.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

/**
 * Exports EG_ColorChoice: the element of the colour it holds.
 */
public class ColorChoiceExporter extends ChoiceGroupExporter {

    public ColorChoiceExporter(DrawingMLEGColorChoice obj, String namespace) {
        super(obj, namespace);
    }

    @Override
    protected void exportElements(Writer writer) {
        // The choice wraps the actual colour, so getObject on the group yields, for example, a
        // DrawingMLCTSRgbColor, which selects srgbClr.
        Object color = ((DrawingMLEGColorChoice) getObject()).getObject();
        if (color instanceof DrawingMLCTSRgbColor) {
            new SRgbColorExporter("srgbClr", (DrawingMLCTSRgbColor) color, getNamespace()).export(writer);
        } else if (color instanceof DrawingMLCTSchemeColor) {
            // The scheme exporter sets its own tag, schemeClr, so no tag is passed here.
            new SchemeColorExporter((DrawingMLCTSchemeColor) color, getNamespace()).export(writer);
        } else if (color instanceof DrawingMLCTScRgbColor) {
            new ScRgbColorExporter("scrgbClr", (DrawingMLCTScRgbColor) color, getNamespace()).export(writer);
        } else if (color instanceof DrawingMLCTSystemColor) {
            new SystemColorExporter("sysClr", (DrawingMLCTSystemColor) color, getNamespace()).export(writer);
        } else if (color instanceof DrawingMLCTPresetColor) {
            new PresetColorExporter("prstClr", (DrawingMLCTPresetColor) color, getNamespace()).export(writer);
        } else if (color instanceof DrawingMLCTHslColor) {
            new HslColorExporter("hslClr", (DrawingMLCTHslColor) color, getNamespace()).export(writer);
        }
    }

    /** CT_SchemeColor: the scheme slot and the transforms. */
    static final class SchemeColorExporter extends ElementExporter {

        SchemeColorExporter(DrawingMLCTSchemeColor color, String namespace) {
            // The last argument is true only when the colour has no transforms, like the
            // attribute-only exporters that pass true. A scheme colour with one transform passes
            // false, so its children can be written.
            super("schemeClr", color, namespace, !color.getColorTransforms().hasNext());
        }

        @Override
        protected void exportAttributes(Writer writer) {
            exportAttribute(writer, "val", ((DrawingMLCTSchemeColor) getObject()).getVal());
        }

        @Override
        protected void exportElements(Writer writer) {
            // Transforms are written in iterator order, each through ColorTransformExporter in
            // this namespace.
            for (Iterator it = ((DrawingMLCTSchemeColor) getObject()).getColorTransforms(); it.hasNext();) {
                new ColorTransformExporter((DrawingMLEGColorTransform) it.next(), getNamespace()).export(writer);
            }
        }
    }
}
