/*
 * Reads a VML fragment with VmlShapeReader. The fragment has a shape type that defines a
 * formula-driven path, a shape that uses that type, and a plain oval. The test checks that the
 * shape takes its type's path and formulas with its own adjust value. It also checks that the
 * style, fill and stroke attributes become bounds in EMUs, rotation, colours, line width and dash
 * style.
 */
package com.tf.drawing.openxml.vml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VmlShapeReaderTest {

    private static final String XML = "<xml xmlns:v=\"urn:schemas-microsoft-com:vml\""
            + " xmlns:o=\"urn:schemas-microsoft-com:office:office\">"
            + "<v:shapetype id=\"_x0000_t5\" coordsize=\"21600,21600\" o:spt=\"5\" adj=\"10800\""
            + " path=\"m@0,l,21600r21600,xe\"><v:formulas><v:f eqn=\"val #0\"/></v:formulas></v:shapetype>"
            + "<v:shape id=\"_x0000_s1025\" type=\"#_x0000_t5\" adj=\"5400\" fillcolor=\"#00ff00\""
            + " strokecolor=\"blue\" strokeweight=\"2pt\""
            + " style=\"position:absolute;margin-left:10pt;margin-top:20pt;width:100pt;height:50pt;rotation:30\">"
            + "<v:stroke dashstyle=\"dash\"/></v:shape>"
            + "<v:oval style=\"width:1in;height:1in\" filled=\"f\"/>"
            + "</xml>";

    /**
     * Collects the first coordinate pair of each segment that is not a close. For moves and lines
     * this is the end point, so a closed triangle gives exactly three pairs.
     */
    private static List<double[]> points(GeneralPath path) {
        List<double[]> pts = new ArrayList<double[]>();
        double[] c = new double[6];
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            if (it.currentSegment(c) != PathIterator.SEG_CLOSE) {
                pts.add(new double[] { c[0], c[1] });
            }
        }
        return pts;
    }

    @Test
    public void readsShapeWithItsTypeFormulasAndFormats() throws Exception {
        List<IShape> shapes = new VmlShapeReader().read(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        // The shape type is not returned as a shape, so only the triangle and the oval are
        // counted.
        assertEquals(2, shapes.size());

        AutoShape tri = (AutoShape) shapes.get(0);
        assertEquals(5, tri.getShapeType());
        // The shape ID comes from the numeric tail of the element id.
        assertEquals(1025, tri.getShapeID());
        // 1pt = 12700 EMUs
        assertEquals(new Rectangle(127000, 254000, 1270000, 635000), tri.getBounds().getRectangle(tri));
        assertEquals(30.0, tri.getRotation(), 1e-9);
        assertEquals(new Color(0, 255, 0), tri.getFillFormat().getColor().toColor(tri));
        assertEquals(Color.BLUE, tri.getLineFormat().getColor().toColor(tri));
        // The stroke weight of 2pt reads back as a width of 2.0 points.
        assertEquals(2.0, tri.getLineFormat().getWidth(), 1e-9);
        assertEquals(LineFormat.DASH_DASH, tri.getLineFormat().getDashStyle());

        // The apex is at formula @0 = adjust value 5400 of 21600: a quarter of the width.
        List<double[]> pts = points(tri.getPath().createFillPath(tri, new Rectangle(0, 0, 200, 100)));
        assertEquals(3, pts.size());
        assertEquals(50.0, pts.get(0)[0], 1e-6);
        assertEquals(0.0, pts.get(0)[1], 1e-6);
        // The second point is (0, 21600) in a 21600-unit square. Scaled to the 100-high rectangle,
        // it becomes (0, 100).
        assertEquals(0.0, pts.get(1)[0], 1e-6);
        assertEquals(100.0, pts.get(1)[1], 1e-6);
        // The relative step from (0, 21600) adds 21600 to x, which reaches the right edge at 200.
        assertEquals(200.0, pts.get(2)[0], 1e-6);
        assertEquals(100.0, pts.get(2)[1], 1e-6);

        IShape oval = shapes.get(1);
        assertEquals(3, oval.getShapeType());
        // The oval has no margins, so it sits at the origin. One inch is 914400 EMU.
        assertEquals(new Rectangle(0, 0, 914400, 914400), oval.getBounds().getRectangle(oval));
        assertFalse(oval.getFillFormat().isFilled());
    }
}
