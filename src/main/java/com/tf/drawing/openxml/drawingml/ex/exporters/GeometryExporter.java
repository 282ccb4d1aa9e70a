/*
 * Serializes a geometry choice by building XML strings directly. exportElements unwraps the choice
 * and writes one of two things: a preset geometry with its adjust list, or a custom geometry whose
 * children come in a fixed sequence of adjust values, guides, connection sites, text rectangle and
 * paths. Every tag gets the exporter's namespace prefix through tag. Every attribute goes through
 * attr, which drops null values and escapes the rest with toXMLString. Writer failures come out of
 * write as IllegalStateException, so none of the helpers declare IOException.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/**
 * Exports EG_Geometry: a preset geometry (prstGeom with its adjust values) or a custom one
 * (custGeom: guides, connection sites, text rectangle and paths).
 */
public class GeometryExporter extends ChoiceGroupExporter {

    public GeometryExporter(DrawingMLEGGeometry obj, String namespace) {
        super(obj, namespace);
    }

    /**
     * Wraps Writer.write so the helper chain stays free of checked exceptions. An IOException is
     * rethrown unchecked with its cause kept, which stops the whole export partway through.
     */
    private void write(Writer w, String s) {
        try {
            w.write(s);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a prefixed name; with namespace a, tag("prstGeom") gives a:prstGeom.
     */
    private String tag(String name) {
        return getNamespace() + ":" + name;
    }

    /**
     * Returns an attribute fragment that starts with a space, or nothing to append when the value
     * is null, so optional attributes simply vanish. For example, attr("name", "adj") yields
     * name="adj" with a leading space. Values are turned into text with toString and then escaped
     * by toXMLString.
     */
    private String attr(String name, Object value) {
        return value == null ? "" : " " + name + "=\"" + toXMLString(value.toString()) + "\"";
    }

    @Override
    protected void exportElements(Writer w) {
        // The wrapper holds either geometry kind as a plain Object. Any other type, or null,
        // writes no child at all.
        Object geom = ((DrawingMLEGGeometry) getObject()).getObject();
        if (geom instanceof DrawingMLCTPresetGeometry2D) {
            DrawingMLCTPresetGeometry2D prst = (DrawingMLCTPresetGeometry2D) geom;
            write(w, "<" + tag("prstGeom") + attr("prst", prst.getPrst()) + ">");
            // always is set, so a preset with no adjust list still gets an empty self-closing
            // avLst.
            writeGuides(w, "avLst", prst.getAvLst(), true);
            write(w, "</" + tag("prstGeom") + ">");
        } else if (geom instanceof DrawingMLCTCustomGeometry2D) {
            DrawingMLCTCustomGeometry2D cust = (DrawingMLCTCustomGeometry2D) geom;
            write(w, "<" + tag("custGeom") + ">");
            writeGuides(w, "avLst", cust.getAvLst(), true);
            // These calls fix the child order avLst, gdLst, cxnLst, rect, pathLst. Reordering them
            // changes the element order in the output.
            writeGuides(w, "gdLst", cust.getGdLst(), true);
            writeSites(w, cust.getCxnLst());
            writeRect(w, cust.getRect());
            writePaths(w, cust.getPathLst());
            write(w, "</" + tag("custGeom") + ">");
        }
    }

    /**
     * Writes a guide list under the given element name. When the list is null, always decides
     * between an empty self-closing element and nothing. Each guide becomes a self-closing gd with
     * optional name and fmla attributes. A non-null list with no guides still yields an open tag
     * and a close tag.
     */
    private void writeGuides(Writer w, String name, DrawingMLCTGeomGuideList list, boolean always) {
        if (list == null) {
            if (always) {
                write(w, "<" + tag(name) + "/>");
            }
            return;
        }
        write(w, "<" + tag(name) + ">");
        for (Iterator it = list.iterateGuides(); it.hasNext();) {
            DrawingMLCTGeomGuide gd = (DrawingMLCTGeomGuide) it.next();
            write(w, "<" + tag("gd") + attr("name", gd.getName()) + attr("fmla", gd.getFmla()) + "/>");
        }
        write(w, "</" + tag(name) + ">");
    }

    /**
     * Unlike the guide lists, an absent connection-site list writes nothing. Each site becomes a
     * cxn with its ang attribute and, when present, a pos child.
     */
    private void writeSites(Writer w, DrawingMLCTConnectionSiteList list) {
        if (list == null) {
            return;
        }
        write(w, "<" + tag("cxnLst") + ">");
        for (Iterator it = list.iterateConnectionSites(); it.hasNext();) {
            DrawingMLCTConnectionSite site = (DrawingMLCTConnectionSite) it.next();
            write(w, "<" + tag("cxn") + attr("ang", site.getAng()) + ">");
            writePoint(w, "pos", site.getPos());
            write(w, "</" + tag("cxn") + ">");
        }
        write(w, "</" + tag("cxnLst") + ">");
    }

    /**
     * The four edges are read from public fields l, t, r and b, and any null one is dropped by
     * attr. A null rect writes nothing.
     */
    private void writeRect(Writer w, DrawingMLCTGeomRect r) {
        if (r != null) {
            write(w, "<" + tag("rect") + attr("l", r.l) + attr("t", r.t) + attr("r", r.r) + attr("b", r.b) + "/>");
        }
    }

    /**
     * Shared by connection sites and the moveTo, lnTo and Bezier segments. Writes a self-closing
     * element, named by the caller, with x and y, or nothing for a null point.
     */
    private void writePoint(Writer w, String name, DrawingMLCTAdjPoint2D p) {
        if (p != null) {
            write(w, "<" + tag(name) + attr("x", p.getX()) + attr("y", p.getY()) + "/>");
        }
    }

    private void writePaths(Writer w, DrawingMLCTPath2DList list) {
        if (list == null) {
            return;
        }
        write(w, "<" + tag("pathLst") + ">");
        for (Iterator it = list.getPaths(); it.hasNext();) {
            DrawingMLCTPath2D path = (DrawingMLCTPath2D) it.next();
            // w and h are unwrapped from their holders, and fill is passed as is. stroke appears
            // only when it is explicitly false: Boolean.FALSE gives stroke="0", while TRUE or null
            // passes null to attr and the attribute is left out.
            write(w, "<" + tag("path") + attr("w", path.getW() != null ? path.getW().value : null)
                    + attr("h", path.getH() != null ? path.getH().value : null)
                    + attr("fill", path.getFill())
                    + attr("stroke", path.getStroke() != null && !path.getStroke().booleanValue() ? "0" : null) + ">");
            // Segments are written in list order. Each choice wraps one segment object, and an
            // unrecognised type is skipped without output.
            for (Iterator c = path.getChoices(); c.hasNext();) {
                Object seg = ((DrawingMLCTPath2DChoice) c.next()).getObject();
                if (seg instanceof DrawingMLCTPath2DMoveTo) {
                    write(w, "<" + tag("moveTo") + ">");
                    writePoint(w, "pt", ((DrawingMLCTPath2DMoveTo) seg).getPt());
                    write(w, "</" + tag("moveTo") + ">");
                } else if (seg instanceof DrawingMLCTPath2DLineTo) {
                    write(w, "<" + tag("lnTo") + ">");
                    writePoint(w, "pt", ((DrawingMLCTPath2DLineTo) seg).getPt());
                    write(w, "</" + tag("lnTo") + ">");
                } else if (seg instanceof DrawingMLCTPath2DArcTo) {
                    DrawingMLCTPath2DArcTo arc = (DrawingMLCTPath2DArcTo) seg;
                    write(w, "<" + tag("arcTo") + attr("wR", arc.getWR()) + attr("hR", arc.getHR())
                            + attr("stAng", arc.getStAng()) + attr("swAng", arc.getSwAng()) + "/>");
                } else if (seg instanceof DrawingMLCTPath2DQuadBezierTo) {
                    write(w, "<" + tag("quadBezTo") + ">");
                    // Bezier segments write every control point in iteration order; the number of
                    // points is not checked here.
                    for (Iterator p = ((DrawingMLCTPath2DQuadBezierTo) seg).getPoints(); p.hasNext();) {
                        writePoint(w, "pt", (DrawingMLCTAdjPoint2D) p.next());
                    }
                    write(w, "</" + tag("quadBezTo") + ">");
                } else if (seg instanceof DrawingMLCTPath2DCubicBezierTo) {
                    write(w, "<" + tag("cubicBezTo") + ">");
                    for (Iterator p = ((DrawingMLCTPath2DCubicBezierTo) seg).getPoints(); p.hasNext();) {
                        writePoint(w, "pt", (DrawingMLCTAdjPoint2D) p.next());
                    }
                    write(w, "</" + tag("cubicBezTo") + ">");
                } else if (seg instanceof DrawingMLCTPath2DClose) {
                    write(w, "<" + tag("close") + "/>");
                }
            }
            write(w, "</" + tag("path") + ">");
        }
        write(w, "</" + tag("pathLst") + ">");
    }
}
