package com.tf.show.filter.xml;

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
        Slide changed = doc.getSlide(1);
        DefaultStyledDocument title = ((ShowAutoShape) changed.getShapeContainer().getShape(0)).getTextbox().getDocument();
        title.remove(0, "Second".length());
        title.insertString(0, "Changed", null);
        changed.modified = true;

        byte[] saved = PptxWriteTest.save(doc, PptxWriteTest.sessionOf(RoBinary.wrap(source)), ShowFormat.SAVE_PPTX);

        Map<String, String> parts = PptxWriteTest.parts(saved);
        assertTrue(parts.keySet().toString(), parts.containsKey("ppt/tags/tag1.xml"));
        ShowDoc back = PptxReaderTest.read(saved);
        assertEquals(2, back.getSlideCount());
        assertEquals("One\nTwo", ((ShowAutoShape) back.getSlide(0).getShapeContainer().getShape(1)).getTextbox().getDocument().getText());
        assertEquals("Changed", ((ShowAutoShape) back.getSlide(1).getShapeContainer().getShape(0)).getTextbox().getDocument().getText());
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
