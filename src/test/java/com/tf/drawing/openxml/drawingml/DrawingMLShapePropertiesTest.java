/*
 * Parses spPr XML through ShapePropertiesHandler and DrawingMLReader into an AutoShape, then
 * checks its geometry, transform, fill and line. One test resolves a scheme colour against a theme
 * that was parsed first and attached to the import context. The other exports a shape with
 * ShapePropertiesExporter and reads the XML back, expecting the same values.
 */
package com.tf.drawing.openxml.drawingml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLReader;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapePropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ThemeColorSchemeHandler;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DrawingMLShapePropertiesTest {

    /**
     * The handler builds the shape while DrawingMLReader streams the XML through it, so getShape
     * is called only after the read.
     */
    private static AutoShape read(String xml, DrawingMLImportContext context) throws IOException {
        ShapePropertiesHandler handler = new ShapePropertiesHandler(context);
        DrawingMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        return handler.getShape();
    }

    @Test
    public void readsShapePropertiesWithThemeColours() throws IOException {
        // Two classes share the name DrawingMLImportContext: the defaultImpl one holds the theme,
        // while the im one is the reader's context.
        com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext theme =
                new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext();
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE);
        // The theme's colour scheme is parsed first and then attached to the context, because
        // schemeClr in the spPr below is resolved through context.theme.
        DrawingMLReader.read(new ByteArrayInputStream(("<a:theme><a:themeElements><a:clrScheme name=\"x\">"
                + "<a:dk1><a:sysClr val=\"windowText\" lastClr=\"000000\"/></a:dk1>"
                + "<a:accent2><a:srgbClr val=\"C04000\"/></a:accent2>"
                + "</a:clrScheme></a:themeElements></a:theme>").getBytes(StandardCharsets.UTF_8)),
                new ThemeColorSchemeHandler(context, theme));
        context.theme = theme;

        // rot is in 60000ths of a degree, so 5400000 is 90 degrees; together with flipV it reads
        // back as -90.
        AutoShape shape = read("<xdr:spPr><a:xfrm rot=\"5400000\" flipV=\"1\"><a:off x=\"100\" y=\"200\"/>"
                + "<a:ext cx=\"3000\" cy=\"4000\"/></a:xfrm><a:prstGeom prst=\"ellipse\"><a:avLst/></a:prstGeom>"
                + "<a:solidFill><a:schemeClr val=\"accent2\"><a:lumMod val=\"50000\"/></a:schemeClr></a:solidFill>"
                + "<a:ln w=\"12700\"><a:noFill/></a:ln></xdr:spPr>", context);

        assertEquals(3, shape.getShapeType());
        assertEquals(new Rectangle(100, 200, 3000, 4000), shape.getBounds().getRectangle(shape));
        // with one flip the exporter writes the rotation turned the other way
        assertEquals(-90.0, shape.getRotation(), 1e-9);
        assertTrue(shape.isFlipV());
        // accent2 of the theme is C04000; lumMod 50% halves its lightness
        assertEquals(new Color(0x60, 0x20, 0x00), shape.getFillFormat().getColor().toColor(shape));
        // The fill stays a scheme colour reference, even though toColor resolves it to RGB.
        assertEquals(MSOColor.TYPE_SCHEME, shape.getFillFormat().getColor().type);
        // An ln with noFill is not stroked, whatever its width.
        assertFalse(shape.getLineFormat().isStroked());
    }

    @Test
    public void exportedShapePropertiesReadBackTheSame() throws IOException {
        AutoShape shape = new AutoShape(2);
        // Bounds are in EMU, where 914400 is one inch.
        shape.setBounds(new RectangularBounds(914400, 457200, 1828800, 914400));
        shape.setRotation(30);
        shape.setAdjustValue(0, 5400);
        FillFormat fill = new FillFormat();
        fill.setColor(new MSOColor(MSOColor.fromRGB(0x11, 0x22, 0x33)));
        shape.setFillFormat(fill);
        LineFormat line = new LineFormat();
        line.setColor(new MSOColor(MSOColor.fromRGB(0xAA, 0xBB, 0xCC)));
        line.setWidth(2);
        line.setDashStyle(LineFormat.DASH_DASH);
        shape.setLineFormat(line);

        // The export context wraps a fresh import context without a theme, which works here
        // because every colour is plain RGB.
        DrawingMLExportCTShapeProperties pr = new DrawingMLExportCTShapeProperties(
                new DrawingMLExportContext(new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext()));
        pr.setShape(shape);
        StringWriter xml = new StringWriter();
        new ShapePropertiesExporter(pr, "p").export(xml);

        // The exported XML is read back through the same read helper, with a new context and no
        // theme.
        IShape back = read(xml.toString(), new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE));
        assertEquals(2, back.getShapeType());
        // The exported offsets and extents must give back equal bounds.
        assertEquals(shape.getBounds(), back.getBounds());
        assertEquals(30.0, back.getRotation(), 1e-9);
        assertEquals(5400, back.getAdjustValue(0));
        assertEquals(new Color(0x11, 0x22, 0x33), back.getFillFormat().getColor().toColor(back));
        assertEquals(new Color(0xAA, 0xBB, 0xCC), back.getLineFormat().getColor().toColor(back));
        assertEquals(2.0, back.getLineFormat().getWidth(), 1e-9);
        assertEquals(LineFormat.DASH_DASH, back.getLineFormat().getDashStyle());
    }
}
