package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;

import java.io.Writer;

/**
 * CT_StyleMatrix exporter: a theme's fmtScheme with its fill, line, effect and background fill
 * style lists, in the schema's order.
 */
public class FormatSchemeExporter extends ElementExporter {

    public FormatSchemeExporter(DrawingMLCTStyleMatrix formatScheme, String namespace) {
        super("fmtScheme", formatScheme, namespace);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        exportAttribute(writer, "name", ((DrawingMLCTStyleMatrix) getObject()).getName());
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTStyleMatrix scheme = (DrawingMLCTStyleMatrix) getObject();
        // Each list is left out when absent; the exporters write nothing for a null object.
        new FillStyleListExporter(scheme.getFillStyleLst(), getNamespace()).export(writer);
        new LineStyleListExporter(scheme.getLnStyleLst(), getNamespace()).export(writer);
        new EffectStyleListExporter(scheme.getEffectStyleLst(), getNamespace()).export(writer);
        new BackgroundFillStyleListExporter(scheme.getBgFillStyleLst(), getNamespace()).export(writer);
    }
}
