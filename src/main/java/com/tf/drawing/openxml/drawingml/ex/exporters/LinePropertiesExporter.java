/*
 * Writes a line-properties element. Width, cap, compound type and alignment go out as attributes,
 * followed by up to five optional children in fixed order: fill, dash, join, head end, tail end.
 * The dash and join groups hold their choice as a plain Object, and the type found decides which
 * exporter writes it. Three nested exporters cover the preset dash, miter join and line-end
 * elements, while round and bevel joins carry no data and go through EmptyElementExporter.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;

import java.io.Writer;

/**
 * Exports CT_LineProperties: width, cap, compound and alignment, then the fill, dash, join and
 * arrowheads.
 */
public class LinePropertiesExporter extends ElementExporter {

    public LinePropertiesExporter(String tagName, DrawingMLCTLineProperties obj, String namespace) {
        super(tagName, obj, namespace);
    }

    /**
     * Re-reads the model from getObject on each call; nothing is cached.
     */
    private DrawingMLCTLineProperties line() {
        return (DrawingMLCTLineProperties) getObject();
    }

    @Override
    protected void exportAttributes(Writer writer) {
        // Width sits two wrappers deep, and both levels are checked, so a holder without a value
        // writes no w.
        if (line().getW() != null && line().getW().value != null) {
            exportAttribute(writer, "w", line().getW().value.value);
        }
        // cap, cmpd and algn are passed without a null check here, so whether null ones are
        // dropped is up to exportAttribute.
        exportAttribute(writer, "cap", line().getCap());
        exportAttribute(writer, "cmpd", line().getCmpd());
        exportAttribute(writer, "algn", line().getAlgn());
    }

    /**
     * The order of the blocks below sets the child order in the output; moving one changes the
     * element order.
     */
    @Override
    protected void exportElements(Writer writer) {
        String ns = getNamespace();
        if (line().getEGLineFillProperties() != null) {
            // The fill group is handed over whole, and FillPropertiesExporter writes whichever
            // fill it holds.
            new FillPropertiesExporter(line().getEGLineFillProperties(), ns).export(writer);
        }
        if (line().getEGLineDashProperties() != null) {
            Object dash = line().getEGLineDashProperties().getObject();
            // A preset dash becomes prstDash and a dash-stop list becomes custDash. Any other
            // object writes no dash element.
            if (dash instanceof DrawingMLCTPresetLineDashProperties) {
                new PresetDashExporter((DrawingMLCTPresetLineDashProperties) dash, ns).export(writer);
            } else if (dash instanceof DrawingMLCTDashStopList) {
                new DashStopListExporter("custDash", (DrawingMLCTDashStopList) dash, ns).export(writer);
            }
        }
        if (line().getEGLineJoinProperties() != null) {
            Object join = line().getEGLineJoinProperties().getObject();
            // Round and bevel joins carry no data, so an empty element is enough; only miter has
            // an attribute, lim.
            if (join instanceof DrawingMLCTLineJoinRound) {
                new EmptyElementExporter("round", ns).export(writer);
            } else if (join instanceof DrawingMLCTLineJoinBevel) {
                new EmptyElementExporter("bevel", ns).export(writer);
            } else if (join instanceof DrawingMLCTLineJoinMiterProperties) {
                new MiterExporter((DrawingMLCTLineJoinMiterProperties) join, ns).export(writer);
            }
        }
        // headEnd and tailEnd share LineEndExporter and differ only in tag name.
        if (line().getHeadEnd() != null) {
            new LineEndExporter("headEnd", line().getHeadEnd(), ns).export(writer);
        }
        if (line().getTailEnd() != null) {
            new LineEndExporter("tailEnd", line().getTailEnd(), ns).export(writer);
        }
    }

    /** CT_PresetLineDashProperties. */
    static final class PresetDashExporter extends ElementExporter {
        PresetDashExporter(DrawingMLCTPresetLineDashProperties dash, String ns) {
            super("prstDash", dash, ns, true);
        }

        @Override
        protected void exportAttributes(Writer writer) {
            // val is written as returned, with no null check here.
            exportAttribute(writer, "val", ((DrawingMLCTPresetLineDashProperties) getObject()).getVal());
        }
    }

    /** CT_LineJoinMiterProperties. */
    static final class MiterExporter extends ElementExporter {
        MiterExporter(DrawingMLCTLineJoinMiterProperties miter, String ns) {
            super("miter", miter, ns, true);
        }

        @Override
        protected void exportAttributes(Writer writer) {
            DrawingMLCTLineJoinMiterProperties m = (DrawingMLCTLineJoinMiterProperties) getObject();
            // lim is written only when set, unwrapped two levels down to its raw number.
            if (m.getLim() != null) {
                exportAttribute(writer, "lim", m.getLim().value.value);
            }
        }
    }

    /** CT_LineEndProperties. */
    static final class LineEndExporter extends ElementExporter {
        LineEndExporter(String tag, DrawingMLCTLineEndProperties end, String ns) {
            super(tag, end, ns, true);
        }

        @Override
        protected void exportAttributes(Writer writer) {
            // type, w and len are passed as they come; none is checked for null here.
            DrawingMLCTLineEndProperties e = (DrawingMLCTLineEndProperties) getObject();
            exportAttribute(writer, "type", e.getType());
            exportAttribute(writer, "w", e.getW());
            exportAttribute(writer, "len", e.getLen());
        }
    }
}
