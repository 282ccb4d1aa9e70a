/*
 * Reads a shape's effect list, 3D scene and 3D shape, checks the shadow, glow and soft edge
 * values, then exports the shape properties and reads them back. check holds the expected effect
 * values and runs on both the first read and the re-read. The second test exports once, sets the
 * three effect opacities to full, and exports again to check that no alpha is written.
 */
package com.tf.drawing.openxml.drawingml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeTagHandler;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A shape's shadow, glow and soft edges read from an effect list, and its 3D scene and shape,
 * exported and read back.
 */
public class EffectListRoundTripTest {

    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";

    /**
     * Each read uses a new import context and returns the single parsed shape.
     */
    private static AutoShape read(String xml) throws Exception {
        ShapeTagHandler root = new ShapeTagHandler(new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE));
        DrawingMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), root);
        return (AutoShape) root.getShape();
    }

    /**
     * Blur, distance and radii stay in EMU as written. dir 2700000 in 60000ths of a degree is 45
     * degrees, algn tl reads as 0 for both alignments, and alpha 40000 is an opacity of 0.4.
     */
    private static void check(IShape s) {
        OuterShadowFormat shadow = s.getOuterShadowFormat();
        assertTrue(shadow.isEnabled());
        assertEquals(50800, shadow.getBlurRadius());
        assertEquals(38100, shadow.getDistance());
        assertEquals(45.0, shadow.getDirection(), 1e-6);
        assertEquals(0, shadow.getHorizontalAlignment());
        assertEquals(0, shadow.getVerticalAlignment());
        assertEquals(0.4, shadow.getOpacity(), 0.01);
        // toColor resolves the colour against the shape; the mask drops the alpha byte so only RGB
        // is compared.
        assertEquals(0x202020, shadow.getColor().toColor(s).getRGB() & 0xFFFFFF);
        GlowFormat glow = s.getGlowFormat();
        assertTrue(glow.isEnabled());
        assertEquals(63500, glow.getRadius());
        assertEquals(0xFFC000, glow.getColor().toColor(s).getRGB() & 0xFFFFFF);
        assertEquals(31750, s.getSoftEdgesFormat().getRadius());
    }

    @Test
    public void effectsReadBackTheSame() throws Exception {
        String xml = "<p:sp " + NS + "><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"100\" cy=\"100\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"/><a:effectLst>"
                + "<a:glow rad=\"63500\"><a:srgbClr val=\"FFC000\"><a:alpha val=\"60000\"/></a:srgbClr></a:glow>"
                + "<a:outerShdw blurRad=\"50800\" dist=\"38100\" dir=\"2700000\" algn=\"tl\" rotWithShape=\"0\">"
                + "<a:srgbClr val=\"202020\"><a:alpha val=\"40000\"/></a:srgbClr></a:outerShdw>"
                + "<a:reflection blurRad=\"6350\" stA=\"52000\" endA=\"300\" endPos=\"35000\" dir=\"5400000\" "
                + "sy=\"-100000\" algn=\"bl\" rotWithShape=\"0\"/>"
                + "<a:softEdge rad=\"31750\"/></a:effectLst>"
                + "<a:scene3d><a:camera prst=\"isometricOffAxis1Right\"/><a:lightRig rig=\"threePt\" dir=\"t\">"
                + "<a:rot lat=\"0\" lon=\"0\" rev=\"1200000\"/></a:lightRig></a:scene3d>"
                + "<a:sp3d extrusionH=\"76200\" prstMaterial=\"metal\"><a:bevelT w=\"101600\" h=\"25400\"/>"
                + "<a:extrusionClr><a:srgbClr val=\"FF0000\"/></a:extrusionClr></a:sp3d></p:spPr></p:sp>";
        AutoShape shape = read(xml);
        check(shape);

        // The exporter writes only spPr, so the root element and namespaces are added before the
        // output is searched and parsed.
        String w = "<p:sp " + NS + ">" + export(shape) + "</p:sp>";
        assertTrue(w, w.contains("effectLst"));
        // the reflection, the 3D scene and shape are written back as read
        for (String part : new String[] { "<a:reflection blurRad=\"6350\" stA=\"52000\" endA=\"300\" endPos=\"35000\"",
                "sy=\"-100000\"", "<a:camera prst=\"isometricOffAxis1Right\"", "rig=\"threePt\"",
                "rev=\"1200000\"", "extrusionH=\"76200\"", "prstMaterial=\"metal\"", "w=\"101600\"",
                "<a:extrusionClr><a:srgbClr val=\"ff0000\"" }) {
            // Both sides are lowercased, so the hex case of the exported colours does not matter.
            assertTrue(part + " in " + w, w.toLowerCase().contains(part.toLowerCase()));
        }
        // The re-read must pass the same checks as the original.
        check(read(w));
    }

    /**
     * Returns the spPr markup alone, with no enclosing element.
     */
    private static String export(AutoShape shape) {
        DrawingMLExportCTShapeProperties spPr = new DrawingMLExportCTShapeProperties(
                new DrawingMLExportContext(new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext()));
        spPr.setShape(shape);
        StringWriter w = new StringWriter();
        new ShapePropertiesExporter(spPr, "p").export(w);
        return w.toString();
    }

    @Test
    public void savingLeavesTheEffectColoursAsTheyAre() throws Exception {
        String xml = "<p:sp " + NS + "><p:spPr><a:prstGeom prst=\"rect\"/><a:effectLst>"
                + "<a:glow rad=\"63500\"><a:srgbClr val=\"FFC000\"><a:alpha val=\"60000\"/></a:srgbClr></a:glow>"
                + "<a:innerShdw blurRad=\"63500\" dist=\"50800\" dir=\"13500000\"><a:srgbClr val=\"000000\"><a:alpha val=\"50000\"/></a:srgbClr></a:innerShdw>"
                + "<a:outerShdw blurRad=\"50800\" dist=\"38100\" dir=\"2700000\" algn=\"tl\" rotWithShape=\"0\">"
                + "<a:srgbClr val=\"202020\"><a:alpha val=\"40000\"/></a:srgbClr></a:outerShdw></a:effectLst></p:spPr></p:sp>";
        AutoShape shape = read(xml);
        // This export's output is discarded; it only puts the shape through one save before its
        // opacities change.
        export(shape);
        // made opaque after a first save, the effects are saved without alpha
        shape.getGlowFormat().setOpacity(1.0);
        shape.getInnerShadowFormat().setOpacity(1.0);
        shape.getOuterShadowFormat().setOpacity(1.0);
        String again = export(shape);
        // With each of the three opacities at 1.0, no alpha element may appear.
        assertFalse(again, again.contains("alpha"));
    }
}
