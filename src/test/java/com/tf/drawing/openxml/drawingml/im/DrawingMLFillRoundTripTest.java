/*
 * Checks that gradient and picture fills survive a trip from DrawingML XML through the import tag
 * handlers into shapes and back out through the exporters. The read helper parses with a given
 * import context and returns the first top-level shape. The export helper wraps the exported spPr
 * in an element of the given kind, with the namespaces, so read can parse it again. Picture fills
 * need a RelationTable in the import context that maps relationship ids to image indexes. The last
 * test builds that table from the export part's own ids, so the re-read finds the same image.
 */
package com.tf.drawing.openxml.drawingml.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowExportPart;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.RelationTable;
import com.tf.drawing.openxml.drawingml.ex.exporters.BlipFillExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapeTagHandler;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * Gradient and picture fills through the import tag handlers and the shape properties exporter.
 */
public class DrawingMLFillRoundTripTest {

    /**
     * The r prefix is needed for the r:embed attribute on blip elements.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

    private static IShape read(String xml, DrawingMLImportContext context) throws Exception {
        ShapeTagHandler root = new ShapeTagHandler(context);
        DrawingMLReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), root);
        // Only the first top-level shape is returned; any others parsed are ignored.
        return root.getShapes().get(0);
    }

    private static String export(IShape shape, String kind) {
        DrawingMLExportContext ctx = new DrawingMLExportContext(
                new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext());
        // The export context takes the default implementation's import context, named in full
        // because this package has its own class of that simple name.
        DrawingMLExportCTShapeProperties spPr = new DrawingMLExportCTShapeProperties(ctx);
        spPr.setShape((AutoShape) shape);
        StringWriter w = new StringWriter();
        // kind names the wrapping element, so the same helper can wrap sp or pic output.
        w.write("<p:" + kind + " " + NS + ">");
        new ShapePropertiesExporter(spPr, "p").export(w);
        w.write("</p:" + kind + ">");
        return w.toString();
    }

    @Test
    public void gradientFillAndLineKeepTheirStops() throws Exception {
        String xml = "<p:sp " + NS + "><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"100\" cy=\"100\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"/><a:gradFill><a:gsLst>"
                + "<a:gs pos=\"0\"><a:srgbClr val=\"FF0000\"/></a:gs><a:gs pos=\"100000\"><a:srgbClr val=\"0000FF\"/></a:gs>"
                + "</a:gsLst><a:lin ang=\"5400000\" scaled=\"0\"/></a:gradFill>"
                + "<a:ln w=\"12700\"><a:gradFill><a:gsLst><a:gs pos=\"0\"><a:srgbClr val=\"00FF00\"/></a:gs>"
                + "<a:gs pos=\"100000\"><a:srgbClr val=\"000000\"/></a:gs></a:gsLst><a:lin ang=\"0\"/></a:gradFill></a:ln>"
                + "</p:spPr></p:sp>";
        // The same context parses both the original and the export, so both reads resolve against
        // the same state.
        DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE);
        IShape shape = read(xml, context);
        assertTrue(shape.getFillFormat().isGradient());

        String exported = export(shape, "sp");
        assertTrue(exported, exported.contains("gradFill"));
        FillFormat back = read(exported, context).getFillFormat();
        assertTrue(back.isGradient());
        GradientProperty g = back.getGradientProperty();
        // The linear angle 5400000 is in 60000ths of a degree, so it reads as 90 degrees.
        assertEquals(90.0, g.angle, 1e-6);
        List<GradientColorElement> stops = g.getColorElements();
        assertEquals(2, stops.size());
        // getColor(null) resolves the colour with no shape. getRGB carries alpha in its top byte,
        // and masking with 0xFFFFFF keeps only red, green and blue.
        assertEquals(0xFF0000, stops.get(0).getColor().getColor(null).getRGB() & 0xFFFFFF);
        // Stop position 100000 is in thousandths of a percent, so it reads as 1.0.
        assertEquals(1.0, stops.get(1).getPosition(), 1e-6);
        assertEquals(0x0000FF, stops.get(1).getColor().getColor(null).getRGB() & 0xFFFFFF);

        // the line's gradient too
        assertTrue(exported, exported.contains("<a:ln w=\"12700\"><a:gradFill"));
        // The line's stops come from a fresh parse of the same export, not from the fill read
        // above.
        List<GradientColorElement> lineStops = read(exported, context).getLineFormat().getGradientProperty().getColorElements();
        assertEquals(0x00FF00, lineStops.get(0).getColor().getColor(null).getRGB() & 0xFFFFFF);
        assertEquals(0x000000, lineStops.get(1).getColor().getColor(null).getRGB() & 0xFFFFFF);
    }

    @Test
    public void tiledPictureFillKeepsItsTiling() throws Exception {
        String xml = "<p:sp " + NS + "><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"100\" cy=\"100\"/></a:xfrm>"
                + "<a:prstGeom prst=\"ellipse\"/><a:blipFill><a:blip r:embed=\"rId1\"/>"
                + "<a:tile tx=\"12700\" ty=\"0\" sx=\"50000\" sy=\"50000\" flip=\"xy\" algn=\"ctr\"/></a:blipFill></p:spPr></p:sp>";
        RelationTable relations = new RelationTable();
        // Relationship rId1 maps to image index 4, which the fill then reports as its picture id.
        relations.putImage("rId1", 4);
        IShape shape = read(xml, new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, relations));
        assertEquals(4, shape.getFillFormat().getPictureId());
        String exported = export(shape, "sp");
        // The tile's offsets, scales, flip and alignment must be written attribute for attribute
        // as they were read.
        assertTrue(exported, exported.contains("<a:tile tx=\"12700\" ty=\"0\" sx=\"50000\" sy=\"50000\" flip=\"xy\" algn=\"ctr\"/>"));
    }

    @Test
    public void pictureTakesTheImageOfItsRelationship() throws Exception {
        String xml = "<p:pic " + NS + "><p:nvPicPr><p:cNvPr id=\"3\" name=\"P\"/></p:nvPicPr>"
                + "<p:blipFill><a:blip r:embed=\"rId7\"/><a:srcRect l=\"10000\" r=\"25000\"/>"
                + "<a:stretch><a:fillRect/></a:stretch></p:blipFill>"
                + "<p:spPr><a:xfrm><a:off x=\"10\" y=\"20\"/><a:ext cx=\"30\" cy=\"40\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"/></p:spPr></p:pic>";
        RelationTable relations = new RelationTable();
        relations.putImage("rId7", 2);
        IShape pic = read(xml, new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, relations));
        // A p:pic element gives the shape the handler's picture type rather than a preset.
        assertEquals(ShapeTagHandler.PICTURE_SHAPE_TYPE, pic.getShapeType());
        assertEquals(2, pic.getBlipFormat().getPictureId());
        // srcRect insets are in thousandths of a percent. l 10000 gives left 0.1, r 25000 gives
        // right 1 - 0.25 = 0.75, and the absent b leaves bottom at 1.0.
        RatioBounds crop = pic.getBlipFormat().getRatioBounds();
        assertEquals(0.1, crop.left, 1e-9);
        assertEquals(0.75, crop.right, 1e-9);
        assertEquals(1.0, crop.bottom, 1e-9);

        // the picture fill as the slide writer exports it, read back with the part's relationships
        ShowExportPart part = new ShowExportPart();
        // The export context takes a ShowExportPart, which assigns a relationship id to the image
        // the blip fill writes.
        DrawingMLExportCTBlipFillProperties blipFill = new DrawingMLExportCTBlipFillProperties(new DrawingMLExportContext(
                new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext(), part));
        // The blip format, the fill format and the shape are all set before the exporter runs.
        blipFill.setBlipFormat(pic.getBlipFormat());
        blipFill.setFillFormat(pic.getFillFormat());
        blipFill.setShape(pic);
        StringWriter w = new StringWriter();
        w.write("<p:pic " + NS + ">");
        new BlipFillExporter("blipFill", blipFill, "p").export(w);
        w.write("</p:pic>");
        RelationTable written = new RelationTable();
        // The re-read needs the id the part gave image 2; mapping that id back to 2 lets the
        // imported blip resolve to the same picture.
        written.putImage(part.getRelationIdFromImageIndex(2), 2);
        IShape back = read(w.toString(), new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, written));
        assertEquals(2, back.getBlipFormat().getPictureId());
        assertEquals(crop.left, back.getBlipFormat().getRatioBounds().left, 1e-4);
        assertEquals(crop.right, back.getBlipFormat().getRatioBounds().right, 1e-4);
    }
}
