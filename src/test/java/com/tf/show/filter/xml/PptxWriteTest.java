/*
 * Builds minimal pptx packages in memory, saves ShowDocs through ShowFilterFactory, and unzips the
 * results into part texts. The static helpers oneSlide, sessionOf, save and parts are also used by
 * PptxSaveRulesTest and TableWriteTest. A test reads a package with PptxReaderTest.read, may
 * change the model, saves it, and then either reads the bytes back or looks up parts by entry
 * name. The tests cover a round trip of slides, text, tables, media, notes, comments, theme,
 * transition and timing, as well as a slide theme override and the content type for each
 * presentation kind.
 */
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

    /**
     * Declares the a, r and p prefixes on every root element, so the shape XML given by callers
     * can use them.
     */
    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /** A package of one master, one layout and one slide holding the shapes given. */
    static byte[] oneSlide(String shapes) throws IOException {
        // No extra slide relationships and no extra parts.
        return oneSlide(shapes, "");
    }

    /** The same, the slide relating also to the relationships given, with more parts (name, bytes, ...). */
    static byte[] oneSlide(String shapes, String slideRels, Object... parts) throws IOException {
        // parts alternates an entry name (String) with its bytes (byte[]). An odd count fails at
        // parts[i + 1], and any other types fail the casts.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            put(zip, "_rels/.rels", rel("rId1", "officeDocument", "ppt/presentation.xml"));
            // Lists one master as rId1 and one slide as rId2, with a slide size of 9144000 by
            // 6858000 EMU.
            put(zip, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/>"
                    + "</p:sldMasterIdLst><p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/></p:sldIdLst><p:sldSz cx=\"9144000\" cy=\"6858000\"/>"
                    + "<p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
            // rel gives a document with one relationship; replacing its closing tag appends a
            // second relationship.
            put(zip, "ppt/_rels/presentation.xml.rels", rel("rId1", "slideMaster", "slideMasters/slideMaster1.xml")
                    .replace("</Relationships>", "<Relationship Id=\"rId2\" Type=\"" + REL + "slide\" Target=\"slides/slide1.xml\"/></Relationships>"));
            put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + "><p:cSld><p:spTree/></p:cSld></p:sldMaster>");
            // The master relates to both the layout and the theme, so a reader can reach the theme
            // from the slide through layout and master.
            put(zip, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rel("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml")
                    .replace("</Relationships>", "<Relationship Id=\"rId2\" Type=\"" + REL + "theme\" Target=\"../theme/theme1.xml\"/></Relationships>"));
            put(zip, "ppt/theme/theme1.xml", "<a:theme " + NS + " name=\"T\"><a:themeElements><a:clrScheme name=\"C\"><a:dk1><a:srgbClr val=\"000000\"/>"
                    + "</a:dk1><a:lt1><a:srgbClr val=\"FFFFFF\"/></a:lt1></a:clrScheme><a:fontScheme name=\"F\"><a:majorFont><a:latin typeface=\"Arial\"/>"
                    + "</a:majorFont><a:minorFont><a:latin typeface=\"Arial\"/></a:minorFont></a:fontScheme></a:themeElements></a:theme>");
            put(zip, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + " type=\"blank\"><p:cSld><p:spTree/></p:cSld></p:sldLayout>");
            put(zip, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rel("rId1", "slideMaster", "../slideMasters/slideMaster1.xml"));
            // The shapes string is inserted verbatim after the group properties, so it must be
            // well-formed p: elements.
            put(zip, "ppt/slides/slide1.xml", "<p:sld " + NS + "><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/>"
                    + "<p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>" + shapes + "</p:spTree></p:cSld></p:sld>");
            // The slide already uses rId1 for its layout, so callers' relationships use rId2 and
            // up; an empty slideRels leaves the layout alone.
            put(zip, "ppt/slides/_rels/slide1.xml.rels", rel("rId1", "slideLayout", "../slideLayouts/slideLayout1.xml")
                    .replace("</Relationships>", slideRels + "</Relationships>"));
            for (int i = 0; i < parts.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) parts[i]));
                zip.write((byte[]) parts[i + 1]);
            }
        }
        // The try block has closed the zip stream by this point, which writes the zip's central
        // directory; the bytes read before closing would not unzip.
        return bytes.toByteArray();
    }

    /**
     * Builds a relationships document with one relationship, whose type is the short name appended
     * to REL.
     */
    private static String rel(String id, String type, String target) {
        return "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"><Relationship Id=\"" + id
                + "\" Type=\"" + REL + type + "\" Target=\"" + target + "\"/></Relationships>";
    }

    private static void put(java.util.zip.ZipOutputStream zip, String name, String xml) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A session named "test.pptx" that hands back the given binary for any URI, uses the temp dir
     * as its folder and gives no subsessions. setBinary makes the binary the session's source.
     */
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

    /**
     * The saveType selects the filter, and a null session is passed through unchanged. Output goes
     * to memory, not to a file.
     */
    static byte[] save(ShowDoc doc, DocumentSession session, int saveType) throws IOException {
        ShowSaveFilter filter = ShowFilterFactory.createFilter(doc, session, saveType);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        filter.write(out, "saved", -1);
        return out.toByteArray();
    }

    /**
     * Returns each zip entry's contents by name, in zip order. Every entry is decoded as UTF-8
     * text, so binary parts come out altered and are only useful as keys.
     */
    static Map<String, String> parts(byte[] zip) throws IOException {
        Map<String, String> parts = new LinkedHashMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of an entry, which stops the loop.
                for (int n; (n = in.read(buf)) > 0;) {
                    b.write(buf, 0, n);
                }
                parts.put(e.getName(), new String(b.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    /**
     * Casts to ShowAutoShape, so it is for text shapes only; another shape kind throws
     * ClassCastException.
     */
    private static String text(Slide slide, int shape) {
        return ((ShowAutoShape) slide.getShapeContainer().getShape(shape)).getTextbox().getDocument().getText();
    }

    @Test
    public void savesAReadPresentationAsPptxThatReadsBackTheSame() throws Exception {
        ShowDoc doc = PptxReaderTest.read(PptxReaderTest.buildPptx());
        // Hides the second slide, so the save must carry the hidden flag.
        doc.getSlide(1).setHidden(true);

        byte[] saved = save(doc, null, ShowFormat.SAVE_PPTX);
        ShowDoc back = PptxReaderTest.read(saved);

        assertEquals(2, back.getSlideCount());
        assertEquals(1, back.getMasterCount());
        assertEquals(12192000L, back.getPageSetup().getSlideWidth());
        Slide first = back.getSlide(0);
        // a field is written with "*" for its text, and keeps its kind
        assertEquals("First slide*", text(first, 0));
        // "First slide" is 11 characters long, so offset 11 is the "*" written for the field. Its
        // attributes must still hold a slide-number field.
        assertEquals(com.tf.show.doc.text.FieldData.SLIDE_NUMBER, com.tf.show.doc.text.TextAttributes.getFieldData(((ShowAutoShape) first.getShapeContainer()
                .getShape(0)).getTextbox().getDocument().getCharacterElement(11).getAttributes()).type);
        assertEquals("One\nTwo", text(first, 1));
        // paragraph and run formatting and bullets
        com.tf.show.doc.text.DefaultStyledDocument body = ((ShowAutoShape) first.getShapeContainer().getShape(1)).getTextbox().getDocument();
        // Element 1 of the default root is the paragraph "Two".
        com.tf.show.doc.text.AttributeSet second = body.getDefaultRootElement().getElement(1).getAttributes();
        assertEquals(1, com.tf.show.doc.text.TextAttributes.getLevel(second));
        assertEquals(com.tf.show.doc.text.TextAttributes.ALIGN_RIGHT, com.tf.show.doc.text.TextAttributes.getAlignment(second));
        assertEquals("arabicPeriod", com.tf.show.doc.text.TextAttributes.getAutoNumberScheme(second));
        assertEquals('-', com.tf.show.doc.text.AttributeSetUtils.getBulletChar(body.getDefaultRootElement().getElement(0).getAttributes()));
        // In "One\nTwo", offset 5 is the "w" of "Two", so the run tested is the one carrying red.
        com.tf.show.doc.text.AttributeSet two = body.getCharacterElement(5).getAttributes();
        assertEquals(Integer.valueOf(0xFF0000), com.tf.show.doc.text.TextAttributes.getColor(two));
        assertEquals("Second", text(back.getSlide(1), 0));
        assertTrue(back.getSlide(1).isHidden());
        assertTrue(!first.isHidden());
        // A save that drops or adds a shape changes this count against the document before saving.
        assertEquals(doc.getSlide(0).getShapeContainer().getShapeCount(), first.getShapeContainer().getShapeCount());
        ShowTableShape table = null;
        // Keeps the last table found. If there is none, table stays null and the next line throws.
        for (int i = 0; i < first.getShapeContainer().getShapeCount(); i++) {
            if (first.getShapeContainer().getShape(i) instanceof ShowTableShape) {
                table = (ShowTableShape) first.getShapeContainer().getShape(i);
            }
        }
        // Row 0, column 1.
        assertEquals("B1", table.getCell(0, 1).getText());
        // the movie keeps its poster frame
        assertTrue(first.getShapeContainer().getShape(3).isDefined(com.tf.drawing.IShape.BLIP_FORMAT));
        assertEquals("Say hello", first.getNotes().getNoteText());
        // notes slides follow a notes master the presentation lists
        Map<String, String> savedParts = parts(saved);
        assertTrue(savedParts.get("ppt/notesSlides/_rels/notesSlide1.xml.rels").contains("../notesMasters/notesMaster1.xml"));
        assertTrue(savedParts.get("ppt/presentation.xml").contains("<p:notesMasterIdLst>"));
        assertTrue(savedParts.containsKey("ppt/notesMasters/notesMaster1.xml"));
        // only the movie plays media on a click; the shapes without actions have no links
        String slideXml = savedParts.get("ppt/slides/slide1.xml");
        // indexOf equals lastIndexOf only if the text appears at most once (both are -1 if it is
        // absent).
        assertEquals(slideXml.indexOf("ppaction://media"), slideXml.lastIndexOf("ppaction://media"));
        assertEquals(1, first.getComments().size());
        assertEquals("Check this", first.getComments().get(0).getComment().toString());
        assertEquals(new java.awt.Point(15875, 31750), first.getComments().get(0).anchor);
        // The comment's date must match the one read before saving.
        assertEquals(doc.getSlide(0).getComments().get(0).getDate(), first.getComments().get(0).getDate());
        // The slide's layout must keep its layout type.
        assertEquals(doc.getLayoutOf(doc.getSlide(0)).layoutType, back.getLayoutOf(first).layoutType);
        // the master's theme with its fonts, and a format scheme as a theme must have
        com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme theme =
                (com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme) back.getTheme(back.getMaster().getThemeKey());
        assertEquals("Calibri Light", theme.getMajorFont());
        assertEquals(Integer.valueOf(0x4472C4), theme.getColor("accent1"));
        // The saved theme part must contain a format scheme even though the model gives only fonts
        // and colors.
        assertTrue(parts(saved).get("ppt/theme/theme1.xml").contains("<a:fmtScheme"));
        // the transition and the animations of the slides
        com.tf.show.doc.SlideTransition transition = (com.tf.show.doc.SlideTransition) back.getSlide(1).getTransition();
        assertEquals("wipe", transition.getEffectNode().getName());
        assertEquals(Long.valueOf(3000), transition.getAdvanceAfterTime());
        // The first slide's timing is parsed into animation infos: exactly one effect, on shape id
        // 3, with a delay of 250.
        java.util.List<com.tf.show.editor.filter.slidetiming.AnimationInfo> effects =
                new com.tf.show.editor.filter.slidetiming.SlideTimingInfoParser(first.getTiming(), first).getAnimationInfos();
        assertEquals(1, effects.size());
        assertEquals(3, effects.get(0).getShapeID());
        assertEquals(250, effects.get(0).getDelayTime());
    }

    /** A slide with a theme of its own gets a theme override part with the theme's fonts. */
    @Test
    public void slideThemeOverrideKeepsItsFonts() throws Exception {
        ShowDoc doc = PptxReaderTest.read(PptxReaderTest.buildPptx());
        // Giving the slide its own theme key, here the master's theme, is enough for the writer to
        // produce a theme override part.
        doc.getSlide(0).setThemeKey(doc.getMaster().getThemeKey());
        String override = parts(save(doc, null, ShowFormat.SAVE_PPTX)).get("ppt/theme/themeOverride1.xml");
        assertTrue(override, override.contains("<a:fontScheme") && override.contains("typeface=\"Calibri Light\""));
    }

    @Test
    public void theShowAndTemplateKindsGiveTheirPresentationContentType() throws Exception {
        ShowDoc doc = PptxReaderTest.read(PptxReaderTest.buildPptx());
        // The show and template kinds each put their own main content type into
        // [Content_Types].xml; the part text is the failure message.
        String show = parts(save(doc, null, ShowFormat.SAVE_PPSX)).get("[Content_Types].xml");
        assertTrue(show, show.contains("presentationml.slideshow.main+xml"));
        String template = parts(save(doc, null, ShowFormat.SAVE_POTX)).get("[Content_Types].xml");
        assertTrue(template, template.contains("presentationml.template.main+xml"));
    }
}
