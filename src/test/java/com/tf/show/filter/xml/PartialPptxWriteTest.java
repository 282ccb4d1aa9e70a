package com.tf.show.filter.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.ShowFormat;

import java.util.Map;

import org.junit.Test;

/**
 * Saving only what changed: a document read from a package is saved through the partial writer,
 * which writes the changed slide anew and copies the rest, with the parts the model does not hold,
 * from the package it was read from.
 */
public class PartialPptxWriteTest {

    @Test
    public void writesTheChangedSlideAndKeepsThePartsTheModelDoesNotHold() throws Exception {
        byte[] source = withTag(PptxReaderTest.buildPptx());
        ShowDoc doc = PptxReaderTest.read(source);
        // the first slide, which shows a picture, is changed; the second is kept as it was
        Slide changed = doc.getSlide(0);
        DefaultStyledDocument body = ((ShowAutoShape) changed.getShapeContainer().getShape(1)).getTextbox().getDocument();
        body.remove(0, "One".length());
        body.insertString(0, "Uno", null);
        changed.modified = true;

        byte[] saved = PptxWriteTest.save(doc, PptxWriteTest.sessionOf(RoBinary.wrap(source)), ShowFormat.SAVE_PPTX);

        Map<String, String> parts = PptxWriteTest.parts(saved);
        assertTrue(parts.keySet().toString(), parts.containsKey("ppt/tags/tag1.xml"));
        ShowDoc back = PptxReaderTest.read(saved);
        assertEquals(2, back.getSlideCount());
        Slide first = back.getSlide(0);
        assertEquals("Uno\nTwo", ((ShowAutoShape) first.getShapeContainer().getShape(1)).getTextbox().getDocument().getText());
        assertEquals("Second", ((ShowAutoShape) back.getSlide(1).getShapeContainer().getShape(0)).getTextbox().getDocument().getText());
        // the changed slide's picture is in the package it refers to
        ShowAutoShape picture = (ShowAutoShape) first.getShapeContainer().getShape(4);
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 },
                back.getPicture(picture.getImageIndex()).getData().getAllBytes());
    }

    /** A new image of the drawing storage takes a name that the media of the slides kept does not have. */
    @Test
    public void aNewDrawingImageLeavesTheKeptSlidesPictureAsItWas() throws Exception {
        byte[] source = withMediaName(PptxReaderTest.buildPptx(), "image2.png");
        ShowDoc doc = PptxReaderTest.read(source);
        com.tf.common.imageutil.TFPicture drawn = new com.tf.common.imageutil.TFPicture(new byte[] { (byte) 0x89, 'P', 'N', 'G', 9 }, "png");
        drawn.newImage = true;
        doc.getDrawingStorage().addPicture(drawn);

        byte[] saved = PptxWriteTest.save(doc, PptxWriteTest.sessionOf(RoBinary.wrap(source)), ShowFormat.SAVE_PPTX);

        ShowDoc back = PptxReaderTest.read(saved);
        ShowAutoShape picture = (ShowAutoShape) back.getSlide(0).getShapeContainer().getShape(4);
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 },
                back.getPicture(picture.getImageIndex()).getData().getAllBytes());
    }

    /** The package with its picture under another name. */
    private static byte[] withMediaName(byte[] pptx, String name) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
                java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(pptx))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
                zip.putNextEntry(new java.util.zip.ZipEntry(e.getName().replace("image1.png", name)));
                byte[] data = in.readAllBytes();
                zip.write(e.getName().endsWith(".rels") ? new String(data, "UTF-8").replace("image1.png", name).getBytes("UTF-8") : data);
            }
        }
        return out.toByteArray();
    }

    /** The package with a part the model does not hold (a tag list). */
    private static byte[] withTag(byte[] pptx) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
                java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(pptx))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null;) {
                zip.putNextEntry(new java.util.zip.ZipEntry(e.getName()));
                in.transferTo(zip);
            }
            zip.putNextEntry(new java.util.zip.ZipEntry("ppt/tags/tag1.xml"));
            zip.write("<p:tagLst xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:tag name=\"KEEP\" val=\"1\"/></p:tagLst>"
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
