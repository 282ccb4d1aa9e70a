/*
 * Builds a minimal .pptx in memory (presentation, master, layout and one slide), reads it with
 * ShowReaderFactory into a ShowDoc, draws the first slide onto a bitmap with SlideRenderer and
 * checks pixel colours. The slide holds a green right arrow and a group with a red rectangle and a
 * blue ellipse. The group places its children in a child space 2 wide and 1 high, stretched over
 * its frame. The pixel probes come from the bounds ShowShapeUtils.computeBounds reports at scale
 * 1, so they follow the size the slide is drawn at rather than fixed pixel numbers.
 */
package com.tf.thinkdroid.show.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.show.ShowShapeUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A slide read from a .pptx shows a preset shape with its own outline and the shapes of a group. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShapesDrawingTest {

    /**
     * Namespace declarations put on each part's root element: a for DrawingML, r for relationships
     * and p for PresentationML, the three prefixes the XML below uses.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    /**
     * Skeleton of a shape tree with the group properties its root needs. String.format fills the
     * %s with the shapes, or with nothing for the master and the layout.
     */
    private static final String TREE = "<p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/>"
            + "</p:nvGrpSpPr><p:grpSpPr/>%s</p:spTree></p:cSld>";

    /**
     * Builds one p:sp: a preset geometry named by prst with an empty adjust list, a frame at (x,
     * y) of size (cx, cy), and a solid fill of the hex colour rgb. Inside a group the numbers are
     * in the group's child space, so a 1 by 1 child there covers a whole unit of it.
     */
    private static String sp(int id, String prst, int x, int y, int cx, int cy, String rgb) {
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"S\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm>"
                + "<a:off x=\"" + x + "\" y=\"" + y + "\"/><a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/></a:xfrm><a:prstGeom prst=\""
                + prst + "\"><a:avLst/></a:prstGeom><a:solidFill><a:srgbClr val=\"" + rgb + "\"/></a:solidFill></p:spPr></p:sp>";
    }

    /**
     * Writes a part and its relationships part. The varargs come in (type suffix, target) pairs
     * that get ids rId1, rId2 and so on in order, so presentation.xml's master is rId1 and its
     * slide rId2, matching the r:id values in its XML. An empty name writes no part, only the
     * rels.
     */
    private static void put(ZipOutputStream zip, String name, String xml, String... relTypeTarget) throws Exception {
        if (!name.isEmpty()) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder rels = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < relTypeTarget.length; i += 2) {
            rels.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/")
                    .append(relTypeTarget[i]).append("\" Target=\"").append(relTypeTarget[i + 1]).append("\"/>");
        }
        // For "ppt/slides/slide1.xml" slash is 11, giving "ppt/slides/_rels/slide1.xml.rels". For
        // the empty name slash is 0 and the entry is "_rels/.rels", the package's root
        // relationships.
        int slash = name.lastIndexOf('/') + 1;
        zip.putNextEntry(new ZipEntry(name.substring(0, slash) + "_rels/" + name.substring(slash) + ".rels"));
        zip.write(rels.append("</Relationships>").toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void drawsTheArrowAsAnArrowAndTheShapesOfAGroup() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/>"
                    + "</p:sldMasterIdLst><p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/></p:sldIdLst><p:sldSz cx=\"9144000\" cy=\"5143500\"/>"
                    + "</p:presentation>", "slideMaster", "slideMasters/slideMaster1.xml", "slide", "slides/slide1.xml");
            // The root relationship names ppt/presentation.xml as the package's main document.
            put(zip, "", "", "officeDocument", "ppt/presentation.xml");
            put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + ">" + String.format(TREE, "") + "</p:sldMaster>",
                    "slideLayout", "../slideLayouts/slideLayout1.xml");
            put(zip, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + ">" + String.format(TREE, "") + "</p:sldLayout>",
                    "slideMaster", "../slideMasters/slideMaster1.xml");
            // The group's frame is 2743200 by 1371600 at (4572000, 914400) over a child space 2 by
            // 1. Each child therefore spans half the frame's width: the rectangle at child x 0
            // takes the left half, the ellipse at x 1 the right half.
            put(zip, "ppt/slides/slide1.xml", "<p:sld " + NS + ">" + String.format(TREE, sp(2, "rightArrow", 914400, 914400, 2743200, 1371600, "00FF00")
                    + "<p:grpSp><p:nvGrpSpPr><p:cNvPr id=\"3\" name=\"G\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr><a:xfrm>"
                    + "<a:off x=\"4572000\" y=\"914400\"/><a:ext cx=\"2743200\" cy=\"1371600\"/><a:chOff x=\"0\" y=\"0\"/><a:chExt cx=\"2\" cy=\"1\"/>"
                    + "</a:xfrm></p:grpSpPr>" + sp(4, "rect", 0, 0, 1, 1, "FF0000") + sp(5, "ellipse", 1, 0, 1, 1, "0000FF") + "</p:grpSp>")
                    + "</p:sld>", "slideLayout", "../slideLayouts/slideLayout1.xml");
        }
        // The reader is given the same bytes both directly and through a Storage that returns them
        // and stores no attributes.
        final RoBinary bin = RoBinary.wrap(bytes.toByteArray());
        ShowDoc doc = new ShowDoc();
        ShowReaderFactory.createReader(bin, new Storage() {
            public RoBinary getBinary() {
                return bin;
            }

            public Object getAttribute(String name) {
                return null;
            }

            public void setAttribute(String name, Object value) {
            }
        }).read(bin, doc);
        Slide slide = doc.getSlide(0);
        // Shapes are taken in the tree order of slide1.xml: index 0 is the arrow, index 1 the
        // group.
        RectF arrow = ShowShapeUtils.computeBounds(slide.getShapeContainer().getShape(0), new RectF(), 1f);
        RectF group = ShowShapeUtils.computeBounds(slide.getShapeContainer().getShape(1), new RectF(), 1f);
        // The group lies right of the arrow with the same top and height, so its right and bottom
        // edges bound both shapes. The extra 10 pixels keep the probes inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(group.right) + 10, Math.round(group.bottom) + 10, Bitmap.Config.ARGB_8888);
        new SlideRenderer(RuntimeEnvironment.getApplication()).render(new Canvas(bitmap), slide);

        // the head's tip is the arrow's, the corner beside it is not
        assertEquals(Color.GREEN, bitmap.getPixel(Math.round(arrow.left + arrow.width() * 0.95f), Math.round(arrow.centerY())));
        // At the same x, two pixels below the arrow's top edge, the point lies beside the
        // arrowhead's slanted edge, so it must not carry the green fill.
        assertNotEquals(Color.GREEN, bitmap.getPixel(Math.round(arrow.left + arrow.width() * 0.95f), Math.round(arrow.top + 2)));
        // the group's shapes, each in its half of the group
        assertEquals(Color.RED, bitmap.getPixel(Math.round(group.left + group.width() / 4), Math.round(group.centerY())));
        // The probes sit at a quarter and three quarters of the group's width on its centre line,
        // the centres of the two halves the rectangle and the ellipse fill.
        assertEquals(Color.BLUE, bitmap.getPixel(Math.round(group.left + group.width() * 3 / 4), Math.round(group.centerY())));
    }
}
