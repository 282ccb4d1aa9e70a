/*
 * Parses a freeform shape from DrawingML custom geometry, checks points against its outline,
 * exports its shape properties and parses that export again. The read helper runs the XML through
 * DrawingMLReader into a ShapeTagHandler and returns its one shape. The inside helper renders the
 * shape's path into a 1000 by 1000 box and tests a point against it. The round trip holds when
 * every sampled grid point falls on the same side of the outline in both shapes.
 */
package com.tf.drawing.openxml.drawingml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.im.taghandlers.CustomGeometryTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeTagHandler;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A freeform (custGeom with guides, lines, an arc and a curve) read into a custom shape, exported
 * as custom geometry and read back: it covers the same area.
 */
public class CustomGeometryRoundTripTest {

    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";

    /**
     * Each call builds a new import context, so the first parse and the re-read share no state.
     */
    private static AutoShape read(String xml) throws Exception {
        ShapeTagHandler root = new ShapeTagHandler(new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE));
        DrawingMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), root);
        return (AutoShape) root.getShape();
    }

    private static boolean inside(IShape shape, double x, double y) {
        // The box matches the path's own w and h of 1000, so path coordinates are tested one to
        // one.
        GeneralPath p = ((AutoShape) shape).getPath().createPath(shape, new Rectangle(0, 0, 1000, 1000));
        return p.contains(x, y);
    }

    @Test
    public void freeformReadsBackTheSame() throws Exception {
        // a 1000 x 1000 square whose top right corner is cut by a quarter circle around (1000, 0),
        // its right half drawn through a guide (hc)
        String xml = "<p:sp " + NS + "><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"2000\" cy=\"2000\"/></a:xfrm>"
                + "<a:custGeom><a:avLst/><a:gdLst><a:gd name=\"half\" fmla=\"*/ w 1 4\"/></a:gdLst>"
                + "<a:pathLst><a:path w=\"1000\" h=\"1000\"><a:moveTo><a:pt x=\"0\" y=\"0\"/></a:moveTo>"
                + "<a:lnTo><a:pt x=\"half\" y=\"0\"/></a:lnTo>"
                + "<a:arcTo wR=\"500\" hR=\"500\" stAng=\"10800000\" swAng=\"-5400000\"/>"
                + "<a:lnTo><a:pt x=\"1000\" y=\"1000\"/></a:lnTo>"
                + "<a:cubicBezTo><a:pt x=\"700\" y=\"1100\"/><a:pt x=\"300\" y=\"1100\"/><a:pt x=\"0\" y=\"1000\"/></a:cubicBezTo>"
                + "<a:close/></a:path></a:pathLst></a:custGeom><a:solidFill><a:srgbClr val=\"00FF00\"/></a:solidFill></p:spPr></p:sp>";
        // The guide half is w * 1 / 4, which is 500 for the 2000-wide shape, so the line runs to
        // (500, 0). The arc starts there at 180 degrees with radius 500, so its centre is (1000,
        // 0), and the -90 degree sweep ends at (1000, 500). The curve's control points at y 1100
        // put its lowest point at y 1075.
        AutoShape shape = read(xml);
        // Custom geometry gives the shape the handler's custom type rather than a preset number.
        assertEquals(CustomGeometryTagHandler.CUSTOM_SHAPE_TYPE, shape.getShapeType());
        assertTrue(inside(shape, 100, 100));
        assertTrue(inside(shape, 500, 1030)); // under the curve
        // (950, 50) is about 71 from the arc's centre (1000, 0), well within radius 500, so it
        // lies in the removed quarter.
        assertFalse(inside(shape, 950, 50)); // cut away by the arc
        assertTrue(inside(shape, 950, 700));

        // The export context takes the default implementation's import context, named in full
        // because this package has its own DrawingMLImportContext.
        DrawingMLExportCTShapeProperties spPr = new DrawingMLExportCTShapeProperties(
                new DrawingMLExportContext(new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext()));
        spPr.setShape(shape);
        StringWriter w = new StringWriter();
        // The exporter writes only the spPr element; the wrapper adds a root carrying the
        // namespace declarations so the output parses again.
        w.write("<p:sp " + NS + ">");
        new ShapePropertiesExporter(spPr, "p").export(w);
        w.write("</p:sp>");
        assertTrue(w.toString(), w.toString().contains("custGeom"));
        // connection sites are written in 60000ths of a degree: the top one at 270 degrees
        assertTrue(w.toString(), w.toString().contains("<a:cxn ang=\"16200000\">"));

        AutoShape back = read(w.toString());
        // The 50-step grid samples 20 columns and 22 rows; the rows run past y 1000 to 1075 so
        // points under the curved bottom edge are compared too.
        for (int x = 25; x < 1000; x += 50) {
            for (int y = 25; y < 1100; y += 50) {
                assertEquals("at " + x + "," + y, inside(shape, x, y), inside(back, x, y));
            }
        }
    }
}
