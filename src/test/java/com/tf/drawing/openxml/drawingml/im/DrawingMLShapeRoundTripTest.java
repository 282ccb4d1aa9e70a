/*
 * Reads a theme into an import context, then shape trees that use its colours, and checks each
 * shape's type, bounds, rotation, adjust values, fill and line. Shapes are exported with the shape
 * properties exporter and parsed again to confirm the same values come back. The theme must be
 * parsed into the context before the shapes, because scheme colours and style references resolve
 * through that context. Further tests cover preset guide names on export, sheet drawing anchors
 * with alternate content, and fill and line taken from style references.
 */
package com.tf.drawing.openxml.drawingml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeTagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ThemeTagHandler;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * Reads DrawingML shapes with a theme through the tag handlers, exports them with the shape
 * properties exporter the presentation writer uses, and reads the export back.
 */
public class DrawingMLShapeRoundTripTest {

    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

    /**
     * The theme defines dk1, lt1 and accent1 colours, and Georgia and Verdana as the major and
     * minor fonts. Its one fill style and two line styles are filled with phClr, so the
     * referencing shape supplies the colour.
     */
    private static final String THEME = "<a:theme " + NS + " name=\"Test\"><a:themeElements>"
            + "<a:clrScheme name=\"t\"><a:dk1><a:sysClr val=\"windowText\" lastClr=\"000000\"/></a:dk1>"
            + "<a:lt1><a:srgbClr val=\"FFFFFF\"/></a:lt1><a:accent1><a:srgbClr val=\"336699\"/></a:accent1>"
            + "</a:clrScheme><a:fontScheme name=\"f\"><a:majorFont><a:latin typeface=\"Georgia\"/></a:majorFont>"
            + "<a:minorFont><a:latin typeface=\"Verdana\"/></a:minorFont></a:fontScheme>"
            + "<a:fmtScheme name=\"s\"><a:fillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>"
            + "</a:fillStyleLst><a:lnStyleLst><a:ln w=\"9525\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln>"
            + "<a:ln w=\"25400\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln></a:lnStyleLst>"
            + "</a:fmtScheme></a:themeElements></a:theme>";

    /**
     * One spTree holds two children. The first is a rotated rounded rectangle with a scheme fill,
     * a dashed red line and a triangle tail. The second is a group whose 1000 by 1000 child space
     * is scaled to 2000 by 2000, holding a flipped ellipse with no fill and no line.
     */
    private static final String SHAPES = "<p:spTree " + NS + "><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/>"
            + "<p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>"
            + "<p:sp><p:nvSpPr><p:cNvPr id=\"4\" name=\"Rounded\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr>"
            + "<p:spPr><a:xfrm rot=\"1800000\"><a:off x=\"100\" y=\"200\"/><a:ext cx=\"3000\" cy=\"4000\"/></a:xfrm>"
            + "<a:prstGeom prst=\"roundRect\"><a:avLst><a:gd name=\"adj\" fmla=\"val 25000\"/></a:avLst></a:prstGeom>"
            + "<a:solidFill><a:schemeClr val=\"accent1\"/></a:solidFill>"
            + "<a:ln w=\"25400\"><a:solidFill><a:srgbClr val=\"C00000\"/></a:solidFill><a:prstDash val=\"dash\"/>"
            + "<a:tailEnd type=\"triangle\"/></a:ln></p:spPr>"
            + "<p:txBody><a:bodyPr/><a:p><a:r><a:t>x</a:t></a:r></a:p></p:txBody></p:sp>"
            + "<p:grpSp><p:nvGrpSpPr><p:cNvPr id=\"5\" name=\"G\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr>"
            + "<p:grpSpPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"2000\" cy=\"2000\"/>"
            + "<a:chOff x=\"0\" y=\"0\"/><a:chExt cx=\"1000\" cy=\"1000\"/></a:xfrm></p:grpSpPr>"
            + "<p:sp><p:nvSpPr><p:cNvPr id=\"6\" name=\"E\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr>"
            + "<p:spPr><a:xfrm rot=\"600000\" flipH=\"1\"><a:off x=\"500\" y=\"0\"/><a:ext cx=\"500\" cy=\"250\"/></a:xfrm>"
            + "<a:prstGeom prst=\"ellipse\"><a:avLst/></a:prstGeom><a:noFill/><a:ln><a:noFill/></a:ln></p:spPr></p:sp>"
            + "</p:grpSp></p:spTree>";

    /**
     * Returns every top-level shape parsed; an spTree yields a single group shape.
     */
    private static List<IShape> read(String xml, DrawingMLImportContext context) throws Exception {
        ShapeTagHandler root = new ShapeTagHandler(context);
        DrawingMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), root);
        return root.getShapes();
    }

    /**
     * The export writes a cNvPr carrying the shape's id ahead of spPr so the id survives the round
     * trip; the name is fixed.
     */
    private static String export(AutoShape shape) {
        DrawingMLExportContext ctx = new DrawingMLExportContext(
                new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext());
        DrawingMLExportCTShapeProperties spPr = new DrawingMLExportCTShapeProperties(ctx);
        spPr.setShape(shape);
        StringWriter w = new StringWriter();
        w.write("<p:sp " + NS + "><p:nvSpPr><p:cNvPr id=\"" + shape.getShapeID() + "\" name=\"s\"/></p:nvSpPr>");
        new ShapePropertiesExporter(spPr, "p").export(w);
        w.write("</p:sp>");
        return w.toString();
    }

    @Test
    public void readsShapesWithThemeColoursAndExportsThemBackTheSame() throws Exception {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE);
        ThemeTagHandler themeHandler = new ThemeTagHandler(context);
        // Parsing the theme with this context stores it there, so later shape reads with the same
        // context can resolve accent1.
        DrawingMLReader.read(new ByteArrayInputStream(THEME.getBytes(StandardCharsets.UTF_8)), themeHandler);
        assertEquals("Georgia", themeHandler.getTheme().getMajorFont());
        // getColor gives the accent as an integer RGB, while colorScheme keeps the hex text as
        // written.
        assertEquals(Integer.valueOf(0x336699), themeHandler.getTheme().getColor("accent1"));
        assertEquals("336699", themeHandler.getTheme().colorScheme.get("accent1"));

        List<IShape> shapes = read(SHAPES, context);
        assertEquals(1, shapes.size());
        GroupShape tree = (GroupShape) shapes.get(0);
        // The two children are the rounded rectangle and the inner group.
        assertEquals(2, tree.getChildCount());

        AutoShape sp = (AutoShape) tree.getChild(0);
        assertEquals(4, sp.getShapeID());
        assertEquals(2, sp.getShapeType()); // roundRect
        // The adjust value 25000, in thousandths of a percent, maps to 25000 * 21600 / 100000 =
        // 5400.
        assertEquals(5400, sp.getAdjustValue(0));
        assertEquals(new java.awt.Rectangle(100, 200, 3000, 4000), ((RectangularBounds) sp.getBounds()).getRectangle());
        // rot 1800000 in 60000ths of a degree is 30 degrees.
        assertEquals(30.0, sp.getRotation(), 1e-9);
        assertEquals(0x336699, sp.getFillFormat().getColor().getColor(sp).getRGB() & 0xFFFFFF);
        // A line width of 25400 EMU, at 12700 EMU per point, is 2 points.
        assertEquals(2.0, sp.getLineFormat().getWidth(), 1e-9);
        assertEquals(0xC00000, sp.getLineFormat().getColor().getColor(sp).getRGB() & 0xFFFFFF);
        assertEquals(LineFormat.DASH_DASH, sp.getLineFormat().getDashStyle());
        assertEquals(LineFormat.ARROW_TRIANGLE, sp.getLineFormat().getTailEndType());

        GroupShape group = (GroupShape) tree.getChild(1);
        AutoShape ellipse = (AutoShape) group.getChild(0);
        assertEquals(3, ellipse.getShapeType());
        assertTrue(ellipse.isFlipH());
        // The child's offset and extent are divided by the group's child extent of 1000. Offset x
        // 500 gives 0.5, width 500 gives 0.5 and height 250 gives 0.25.
        assertEquals(new java.awt.geom.Rectangle2D.Double(0.5, 0, 0.5, 0.25),
                ((ChildBounds) ellipse.getBounds()).getRatioRect());
        assertFalse(ellipse.getFillFormat().isFilled());
        assertFalse(ellipse.getLineFormat().isVisible());

        // export and read back
        IShape back = read(export(sp), new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE)).get(0);
        // The export was parsed with a fresh context that has no theme loaded, and only its first
        // shape is compared.
        assertEquals(sp.getShapeID(), back.getShapeID());
        assertEquals(sp.getShapeType(), back.getShapeType());
        assertEquals(sp.getAdjustValue(0), back.getAdjustValue(0));
        assertEquals(((RectangularBounds) sp.getBounds()).getRectangle(), ((RectangularBounds) back.getBounds()).getRectangle());
        assertEquals(sp.getRotation(), back.getRotation(), 1e-9);
        FillFormat fill = back.getFillFormat();
        assertEquals(FillFormat.SOLID, fill.getType());
        assertEquals(0x336699, fill.getColor().getColor(back).getRGB() & 0xFFFFFF);
        LineFormat line = back.getLineFormat();
        assertEquals(2.0, line.getWidth(), 1e-9);
        assertEquals(0xC00000, line.getColor().getColor(back).getRGB() & 0xFFFFFF);
        assertEquals(LineFormat.DASH_DASH, line.getDashStyle());
        assertEquals(LineFormat.ARROW_TRIANGLE, line.getTailEndType());

        // The ellipse is exported through flatCopy, which gives it rectangular bounds in place of
        // its group-relative ones.
        IShape ellipseBack = read(export(flatCopy(ellipse)), new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE)).get(0);
        assertTrue(ellipseBack.isFlipH());
        assertEquals(ellipse.getRotation(), ellipseBack.getRotation(), 1e-9);
        assertFalse(ellipseBack.getFillFormat().isFilled());
        assertFalse(ellipseBack.getLineFormat().isVisible());
    }

    @Test
    public void adjustValuesAreWrittenUnderThePresetsGuideNames() throws Exception {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE);
        String xml = "<p:sp " + NS + "><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"100\" cy=\"100\"/></a:xfrm>"
                + "<a:prstGeom prst=\"%s\"><a:avLst><a:gd name=\"%s\" fmla=\"val 50000\"/></a:avLst></a:prstGeom></p:spPr></p:sp>";
        // The format string takes the preset name and its guide name; val 50000 is the same for
        // both presets.
        AutoShape rounded = (AutoShape) read(String.format(xml, "roundRect", "adj"), context).get(0);
        assertTrue(export(rounded), export(rounded).contains("<a:gd name=\"adj\" fmla=\"val 50000\"/>"));
        AutoShape callout = (AutoShape) read(String.format(xml, "wedgeRectCallout", "adj2"), context).get(0);
        // For wedgeRectCallout the guide named adj2 is written, matching the preset's second
        // adjust value.
        assertTrue(export(callout), export(callout).contains("<a:gd name=\"adj2\" fmla=\"val 50000\"/>"));
        // Read back, val 50000 becomes 50000 * 21600 / 100000 = 10800 at adjust index 1.
        assertEquals(10800, read(export(callout), context).get(0).getAdjustValue(1));
    }

    @Test
    public void readsTheShapesOfASheetDrawing() throws Exception {
        String xdr = "<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" "
                + NS + "><xdr:twoCellAnchor><xdr:from><xdr:col>1</xdr:col><xdr:row>2</xdr:row></xdr:from>"
                + "<xdr:sp><xdr:nvSpPr><xdr:cNvPr id=\"2\" name=\"A\" hidden=\"1\"/></xdr:nvSpPr>"
                + "<xdr:spPr><a:prstGeom prst=\"rightArrow\"/></xdr:spPr></xdr:sp><xdr:clientData/></xdr:twoCellAnchor>"
                + "<xdr:oneCellAnchor><xdr:pic><xdr:nvPicPr><xdr:cNvPr id=\"3\" name=\"P\"/></xdr:nvPicPr>"
                + "<xdr:spPr><a:prstGeom prst=\"rect\"/></xdr:spPr></xdr:pic></xdr:oneCellAnchor>"
                + "<mc:AlternateContent xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\">"
                + "<mc:Choice Requires=\"a14\"><xdr:twoCellAnchor><xdr:sp><xdr:spPr><a:prstGeom prst=\"star5\"/>"
                + "</xdr:spPr></xdr:sp></xdr:twoCellAnchor></mc:Choice><mc:Fallback><xdr:twoCellAnchor><xdr:sp>"
                + "<xdr:spPr><a:prstGeom prst=\"ellipse\"/></xdr:spPr></xdr:sp></xdr:twoCellAnchor></mc:Fallback>"
                + "</mc:AlternateContent></xdr:wsDr>";
        List<IShape> shapes = read(xdr, new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE));
        // The three shapes are the two-cell anchor's arrow, the one-cell anchor's picture, and one
        // shape from the alternate content. The Choice that requires a14 is not read, or the count
        // would be four.
        assertEquals(3, shapes.size());
        assertEquals(13, shapes.get(0).getShapeType()); // rightArrow
        // hidden="1" on cNvPr marks the shape hidden.
        assertTrue(shapes.get(0).isHidden());
        assertEquals(ShapeTagHandler.PICTURE_SHAPE_TYPE, shapes.get(1).getShapeType());
        assertEquals(3, shapes.get(1).getShapeID());
        assertEquals(3, shapes.get(2).getShapeType()); // the fallback's ellipse, not the star
    }

    @Test
    public void styleReferencesTakeTheThemesFillAndLine() throws Exception {
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE);
        // The theme's fill and line style lists are loaded into the context for the style
        // references to index into.
        DrawingMLReader.read(new ByteArrayInputStream(THEME.getBytes(StandardCharsets.UTF_8)), new ThemeTagHandler(context));
        // The indexes count from 1 into the theme's lists, and the colour inside each reference
        // replaces phClr.
        String style = "<p:style><a:lnRef idx=\"2\"><a:srgbClr val=\"800000\"/></a:lnRef>"
                + "<a:fillRef idx=\"1\"><a:schemeClr val=\"accent1\"/></a:fillRef>"
                + "<a:effectRef idx=\"0\"><a:schemeClr val=\"accent1\"/></a:effectRef>"
                + "<a:fontRef idx=\"minor\"><a:schemeClr val=\"lt1\"/></a:fontRef></p:style>";
        String xml = "<p:spTree " + NS + "><p:sp><p:spPr><a:prstGeom prst=\"rect\"/></p:spPr>" + style + "</p:sp>"
                + "<p:sp><p:spPr><a:prstGeom prst=\"rect\"/><a:noFill/><a:ln w=\"38100\"/></p:spPr>" + style
                + "</p:sp></p:spTree>";
        GroupShape tree = (GroupShape) read(xml, context).get(0);

        // With no fill or line of its own, this shape takes fill style 1 in accent1 (336699). It
        // takes line style 2, 25400 EMU or 2 points, in 800000.
        IShape styled = tree.getChild(0);
        assertTrue(styled.getFillFormat().isFilled());
        assertEquals(0x336699, styled.getFillFormat().getColor().getColor(styled).getRGB() & 0xFFFFFF);
        assertEquals(2.0, styled.getLineFormat().getWidth(), 1e-9);
        assertEquals(0x800000, styled.getLineFormat().getColor().getColor(styled).getRGB() & 0xFFFFFF);

        // This shape's own noFill wins and its own width of 38100 EMU, or 3 points, replaces the
        // style's. The line colour, which the shape does not set, still comes from the reference.
        IShape own = tree.getChild(1);
        assertFalse(own.getFillFormat().isFilled());
        assertEquals(3.0, own.getLineFormat().getWidth(), 1e-9);
        assertEquals(0x800000, own.getLineFormat().getColor().getColor(own).getRGB() & 0xFFFFFF);
    }

    /** The ellipse outside its group, with a rectangle, as a writer lays out a group's child. */
    private static AutoShape flatCopy(AutoShape child) {
        AutoShape copy = (AutoShape) child.copy();
        // The rectangle repeats the child's xfrm offset and extent, in the group's child
        // coordinates.
        copy.setBounds(new RectangularBounds(500, 0, 500, 250));
        return copy;
    }
}
