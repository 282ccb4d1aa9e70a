/*
 * Writes a 3D shape element. The attributes are z, extrusion height and contour width, unwrapped
 * from their value holders, plus a preset material. The children are top and bottom bevels and
 * then extrusion and contour colours, each skipped when absent. A nested exporter writes each
 * bevel with its w, h and prst attributes.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;

import java.io.Writer;

/**
 * Exports CT_Shape3D: depth, extrusion and contour, material, bevels and their colours.
 */
public class Shape3DExporter extends ElementExporter {

    public Shape3DExporter(String tagName, DrawingMLCTShape3D obj, String namespace) {
        super(tagName, obj, namespace);
    }

    /**
     * Re-reads the model from getObject on each call; no state is cached.
     */
    private DrawingMLCTShape3D sp3d() {
        return (DrawingMLCTShape3D) getObject();
    }

    @Override
    protected void exportAttributes(Writer writer) {
        if (sp3d().getZ() != null) {
            exportAttribute(writer, "z", sp3d().getZ().value);
        }
        if (sp3d().getExtrusionH() != null) {
            exportAttribute(writer, "extrusionH", sp3d().getExtrusionH().value);
        }
        if (sp3d().getContourW() != null) {
            exportAttribute(writer, "contourW", sp3d().getContourW().value);
        }
        // prstMaterial is passed without a null check, unlike the three numeric attributes above.
        exportAttribute(writer, "prstMaterial", sp3d().getPrstMaterial());
    }

    @Override
    protected void exportElements(Writer writer) {
        // Children are written in the order bevelT, bevelB, extrusionClr, contourClr; reordering
        // these calls changes the output order.
        String ns = getNamespace();
        if (sp3d().getBevelT() != null) {
            new BevelExporter("bevelT", sp3d().getBevelT(), ns).export(writer);
        }
        if (sp3d().getBevelB() != null) {
            new BevelExporter("bevelB", sp3d().getBevelB(), ns).export(writer);
        }
        if (sp3d().getExtrusionClr() != null) {
            // Both colours go through ColorExporter and differ only in tag name.
            new ColorExporter("extrusionClr", sp3d().getExtrusionClr(), ns).export(writer);
        }
        if (sp3d().getContourClr() != null) {
            new ColorExporter("contourClr", sp3d().getContourClr(), ns).export(writer);
        }
    }

    /** CT_Bevel. */
    static final class BevelExporter extends ElementExporter {
        BevelExporter(String tag, DrawingMLCTBevel bevel, String ns) {
            // Passes true to the base constructor, as the other attribute-only exporters in this
            // package do.
            super(tag, bevel, ns, true);
        }

        @Override
        protected void exportAttributes(Writer writer) {
            DrawingMLCTBevel b = (DrawingMLCTBevel) getObject();
            // w and h are each unwrapped one level and omitted when null, while prst is passed as
            // it comes.
            if (b.w != null) {
                exportAttribute(writer, "w", b.w.value);
            }
            if (b.h != null) {
                exportAttribute(writer, "h", b.h.value);
            }
            exportAttribute(writer, "prst", b.prst);
        }
    }
}
