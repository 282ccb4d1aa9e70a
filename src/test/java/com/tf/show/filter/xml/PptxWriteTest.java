package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.filter.ShowFilterFactory;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowSaveFilter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/**
 * Saving a presentation as .pptx (and as the show and template kinds) through the filter the save
 * command takes, and reading the saved file back.
 */
public class PptxWriteTest {

    static DocumentSession sessionOf(final RoBinary bin) {
        DocumentSession session = new DocumentSession("test.pptx") {
            public String getSessionDir() {
                return System.getProperty("java.io.tmpdir");
            }

            protected RoBinary openBinary(String uri) {
                return bin;
            }

            public DocumentSession createSubsession(String name) {
                return null;
            }
        };
        session.setBinary(bin);
        return session;
    }

    static byte[] save(ShowDoc doc, DocumentSession session, int saveType) throws IOException {
        ShowSaveFilter filter = ShowFilterFactory.createFilter(doc, session, saveType);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        filter.write(out, "saved", -1);
        return out.toByteArray();
    }

    static Map<String, String> parts(byte[] zip) throws IOException {
        Map<String, String> parts = new LinkedHashMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    b.write(buf, 0, n);
                }
                parts.put(e.getName(), new String(b.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    private static String text(Slide slide, int shape) {
        return ((ShowAutoShape) slide.getShapeContainer().getShape(shape)).getTextbox().getDocument().getText();
    }

    @Test
    public void savesAReadPresentationAsPptxThatReadsBackTheSame() throws Exception {
        ShowDoc doc = PptxReaderTest.read(PptxReaderTest.buildPptx());

        byte[] saved = save(doc, null, ShowFormat.SAVE_PPTX);
        ShowDoc back = PptxReaderTest.read(saved);

        assertEquals(2, back.getSlideCount());
        assertEquals(1, back.getMasterCount());
        assertEquals(12192000L, back.getPageSetup().getSlideWidth());
        Slide first = back.getSlide(0);
        // a field is written with "*" for its text, and keeps its kind
        assertEquals("First slide*", text(first, 0));
        assertEquals(com.tf.show.doc.text.FieldData.SLIDE_NUMBER, com.tf.show.doc.text.TextAttributes.getFieldData(((ShowAutoShape) first.getShapeContainer()
                .getShape(0)).getTextbox().getDocument().getCharacterElement(11).getAttributes()).type);
        assertEquals("One\nTwo", text(first, 1));
        assertEquals("Second", text(back.getSlide(1), 0));
        assertEquals(doc.getSlide(0).getShapeContainer().getShapeCount(), first.getShapeContainer().getShapeCount());
        ShowTableShape table = null;
        for (int i = 0; i < first.getShapeContainer().getShapeCount(); i++) {
            if (first.getShapeContainer().getShape(i) instanceof ShowTableShape) {
                table = (ShowTableShape) first.getShapeContainer().getShape(i);
            }
        }
        assertEquals("B1", table.getCell(0, 1).getText());
        assertEquals("Say hello", first.getNotes().getNoteText());
        assertEquals(doc.getLayoutOf(doc.getSlide(0)).layoutType, back.getLayoutOf(first).layoutType);
    }

    @Test
    public void theShowAndTemplateKindsGiveTheirPresentationContentType() throws Exception {
        ShowDoc doc = PptxReaderTest.read(PptxReaderTest.buildPptx());
        String show = parts(save(doc, null, ShowFormat.SAVE_PPSX)).get("[Content_Types].xml");
        assertTrue(show, show.contains("presentationml.slideshow.main+xml"));
        String template = parts(save(doc, null, ShowFormat.SAVE_POTX)).get("[Content_Types].xml");
        assertTrue(template, template.contains("presentationml.template.main+xml"));
    }
}
