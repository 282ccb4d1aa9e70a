/*
 * Checks the rules a pptx save depends on. Each test builds a small package with the
 * PptxReaderTest and PptxWriteTest helpers, reads it into a ShowDoc, saves it through
 * ShowFilterFactory, and then reads the result back or unzips it into parts. Whether
 * requiresReload is true depends on the session's source bytes and on the save kind. A partial
 * save is reached by passing a session over the source package after setting a slide's modified
 * flag. assertWhole then checks every saved part for a content type, for well-formed XML and for
 * internal relationship targets that exist.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.ShowFilterFactory;
import com.tf.show.filter.ShowFormat;

import org.junit.Test;

/**
 * The rules the pptx save rests on: which writer a document takes, the text formatting the model
 * keeps otherwise than the writers name it (auto-number schemes by name, fonts by name), and a
 * saved package being whole.
 */
public class PptxSaveRulesTest {

    @Test
    public void onlyADocumentReadFromAPackageIsSavedPartly() throws Exception {
        // One document serves all three filters, so only the session's source and the save kind
        // differ between the assertions.
        ShowDoc doc = PptxReaderTest.read(PptxReaderTest.buildPptx());
        // A short byte array that differs from the built package, used as the session's source
        // binary in the second case.
        byte[] compoundFile = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1, 0, 0 };

        // With a session over a freshly built pptx package as its source, the SAVE_PPTX filter
        // reports requiresReload as true.
        assertTrue(ShowFilterFactory.createFilter(doc, PptxWriteTest.sessionOf(RoBinary.wrap(PptxReaderTest.buildPptx())),
                ShowFormat.SAVE_PPTX).requiresReload());
        // With the other bytes as the session's source, the same save kind reports false.
        assertFalse(ShowFilterFactory.createFilter(doc, PptxWriteTest.sessionOf(RoBinary.wrap(compoundFile)),
                ShowFormat.SAVE_PPTX).requiresReload());
        // With no session at all, the show kind reports false.
        assertFalse(ShowFilterFactory.createFilter(doc, null, ShowFormat.SAVE_PPSX).requiresReload());
    }

    @Test
    public void autoNumberBulletsAndRunFormattingKeepThroughASave() throws Exception {
        // The first paragraph numbers with type alphaUcPeriod from 3 and has one bold, italic, sz
        // 2400, Georgia run. The second paragraph uses romanLcPeriod and gives no startAt.
        String sp = "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Text\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm>"
                + "<a:off x=\"0\" y=\"0\"/><a:ext cx=\"100000\" cy=\"100000\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr>"
                + "<p:txBody><a:bodyPr/><a:p><a:pPr><a:buAutoNum type=\"alphaUcPeriod\" startAt=\"3\"/></a:pPr><a:r><a:rPr lang=\"en-US\" b=\"1\" i=\"1\" sz=\"2400\"><a:latin typeface=\"Georgia\"/></a:rPr><a:t>Item</a:t></a:r></a:p>"
                + "<a:p><a:pPr><a:buAutoNum type=\"romanLcPeriod\"/></a:pPr><a:r><a:t>Next</a:t></a:r></a:p></p:txBody></p:sp>";
        ShowDoc doc = PptxReaderTest.read(PptxWriteTest.oneSlide(sp));

        // A full save with no session, read straight back, so every value below has passed through
        // the writer.
        ShowDoc back = PptxReaderTest.read(PptxWriteTest.save(doc, null, ShowFormat.SAVE_PPTX));

        ShowAutoShape shape = (ShowAutoShape) back.getSlide(0).getShapeContainer().getShape(0);
        // Element 0 of the default root is the first paragraph, whose attributes hold the
        // auto-number scheme by name and its start.
        AttributeSet first = shape.getTextbox().getDocument().getDefaultRootElement().getElement(0).getAttributes();
        assertEquals("alphaUcPeriod", TextAttributes.getAutoNumberScheme(first));
        assertEquals(3, TextAttributes.getAutoNumberStart(first));
        // Character offset 0 falls in the single run "Item" of the first paragraph.
        AttributeSet item = shape.getTextbox().getDocument().getCharacterElement(0).getAttributes();
        assertTrue(TextAttributes.isBold(item));
        assertTrue(TextAttributes.isItalic(item));
        // sz is given in hundredths of a point, so 2400 reads back as 24.
        assertEquals(24f, TextAttributes.getFontSize(item), 0f);
        assertEquals("Georgia", TextAttributes.getFontName(item));
        AttributeSet second = shape.getTextbox().getDocument().getDefaultRootElement().getElement(1).getAttributes();
        // Only the scheme is checked for the second paragraph, because its XML sets no start.
        assertEquals("romanLcPeriod", TextAttributes.getAutoNumberScheme(second));
    }

    /**
     * A saved package is whole: every part is well-formed and has a content type, and every
     * relationship inside the package reaches a part of it; for a full save and a partial one.
     */
    @Test
    public void savedPackagesReferOnlyToPartsTheyHold() throws Exception {
        // The source bytes are kept so that the same package can be the session's source for the
        // second save.
        byte[] source = PptxReaderTest.buildPptx();
        ShowDoc doc = PptxReaderTest.read(source);
        // A full save, with no session.
        assertWhole(PptxWriteTest.parts(PptxWriteTest.save(doc, null, ShowFormat.SAVE_PPTX)));
        // The second save has the source package as its session and slide 0 flagged as modified.
        doc.getSlide(0).modified = true;
        assertWhole(PptxWriteTest.parts(PptxWriteTest.save(doc, PptxWriteTest.sessionOf(RoBinary.wrap(source)), ShowFormat.SAVE_PPTX)));
    }

    /** A movie the package holds is saved with the slide that shows it, whole or partly. */
    @Test
    public void anEmbeddedMovieIsSavedWithItsSlide() throws Exception {
        // The common prefix of relationship types; a type is this prefix followed by its short
        // name.
        String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
        // The picture links a video through rId2 and embeds a poster image through rId3. Both
        // targets resolve from ppt/slides/ into ppt/media/, and the last arguments add those two
        // media parts as extra zip entries.
        byte[] source = PptxWriteTest.oneSlide("<p:pic><p:nvPicPr><p:cNvPr id=\"7\" name=\"Movie\"/><p:cNvPicPr/><p:nvPr><a:videoFile r:link=\"rId2\"/>"
                + "</p:nvPr></p:nvPicPr><p:blipFill><a:blip r:embed=\"rId3\"/></p:blipFill><p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"10\" cy=\"10\"/></a:xfrm></p:spPr></p:pic>",
                "<Relationship Id=\"rId2\" Type=\"" + rel + "video\" Target=\"../media/clip.mp4\"/>"
                        + "<Relationship Id=\"rId3\" Type=\"" + rel + "image\" Target=\"../media/poster.png\"/>",
                "ppt/media/clip.mp4", new byte[] { 1, 2, 3, 4 }, "ppt/media/poster.png", new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        ShowDoc doc = PptxReaderTest.read(source);

        java.util.Map<String, String> whole = PptxWriteTest.parts(PptxWriteTest.save(doc, null, ShowFormat.SAVE_PPTX));
        assertWhole(whole);
        // The slide XML still carries the video link, and the linked media part is in the saved
        // package.
        assertTrue(whole.get("ppt/slides/slide1.xml").contains("videoFile"));
        assertTrue(whole.containsKey("ppt/media/clip.mp4"));

        doc.getSlide(0).modified = true;
        // The same check on the partial save. assertWhole also fails here if the slide's
        // relationships name a media part the package lacks.
        java.util.Map<String, String> partly = PptxWriteTest.parts(PptxWriteTest.save(doc, PptxWriteTest.sessionOf(RoBinary.wrap(source)), ShowFormat.SAVE_PPTX));
        assertWhole(partly);
        assertTrue(partly.get("ppt/slides/slide1.xml").contains("videoFile"));
    }

    /** A jump to a slide the package lacks is saved as no action; a jump to the next slide keeps its action. */
    @Test
    public void aJumpToAMissingSlideIsSavedAsNoAction() throws Exception {
        // The first run jumps through rId2 to a slide. The second run has an empty r:id and a show
        // jump to the next slide, which names no part.
        String sp = "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Text\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr/><p:txBody><a:bodyPr/><a:p>"
                + "<a:r><a:rPr><a:hlinkClick r:id=\"rId2\" action=\"ppaction://hlinksldjump\"/></a:rPr><a:t>Gone</a:t></a:r>"
                + "<a:r><a:rPr><a:hlinkClick r:id=\"\" action=\"ppaction://hlinkshowjump?jump=nextslide\"/></a:rPr><a:t>Next</a:t></a:r></a:p></p:txBody></p:sp>";
        // rId2 targets slide9.xml, but oneSlide only writes slide1.xml, so the jump has no slide
        // to reach.
        ShowDoc doc = PptxReaderTest.read(PptxWriteTest.oneSlide(sp, "<Relationship Id=\"rId2\" "
                + "Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide\" Target=\"slide9.xml\"/>"));

        String slide = PptxWriteTest.parts(PptxWriteTest.save(doc, null, ShowFormat.SAVE_PPTX)).get("ppt/slides/slide1.xml");

        // The slide XML is passed as the message, so a failure prints what was written.
        assertFalse(slide, slide.contains("hlinksldjump"));
        assertTrue(slide, slide.contains("ppaction://noaction") && slide.contains("ppaction://hlinkshowjump?jump=nextslide"));
    }

    /**
     * Collects the content types by extension and by part name, then walks every zip entry. Each
     * entry must have a content type, each xml or rels entry must parse, and each internal
     * relationship target must be a key of the map.
     */
    private static void assertWhole(java.util.Map<String, String> parts) throws Exception {
        javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Parsing throws if the content types part is malformed, and a missing part makes the
        // parse fail as well; either way the test fails.
        org.w3c.dom.Document types = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(parts.get("[Content_Types].xml"))));
        java.util.Set<String> defaults = new java.util.HashSet<String>();
        java.util.Set<String> overrides = new java.util.HashSet<String>();
        org.w3c.dom.NodeList d = types.getElementsByTagNameNS("*", "Default");
        for (int i = 0; i < d.getLength(); i++) {
            // Extensions are lower-cased on both sides, so "PNG" and "png" match.
            defaults.add(((org.w3c.dom.Element) d.item(i)).getAttribute("Extension").toLowerCase());
        }
        org.w3c.dom.NodeList o = types.getElementsByTagNameNS("*", "Override");
        for (int i = 0; i < o.getLength(); i++) {
            // Override part names begin with "/"; dropping it gives zip entry names such as
            // "ppt/presentation.xml".
            overrides.add(((org.w3c.dom.Element) o.item(i)).getAttribute("PartName").substring(1));
        }
        for (java.util.Map.Entry<String, String> part : parts.entrySet()) {
            String name = part.getKey();
            // The content types part describes the others and is not listed in itself.
            if (name.equals("[Content_Types].xml")) {
                continue;
            }
            // The text after the last dot, for example "rels" for
            // "ppt/slides/_rels/slide1.xml.rels". A name with no dot yields the whole name.
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            assertTrue("no content type: " + name, overrides.contains(name) || defaults.contains(ext));
            // Only XML and relationship parts are parsed; media bytes are not.
            if (!ext.equals("xml") && !ext.equals("rels")) {
                continue;
            }
            // The parse throws on malformed XML, which fails the test.
            org.w3c.dom.Document xml = f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(part.getValue())));
            if (!ext.equals("rels")) {
                continue;
            }
            // Maps a relationship part to the part it describes.
            // "ppt/slides/_rels/slide1.xml.rels" becomes "ppt/slides/slide1.xml", and
            // "_rels/.rels" becomes "", the package root.
            String owner = name.replace("_rels/", "").replaceAll("\\.rels$", "");
            // Targets are relative to the owner's folder, "ppt/slides/" here, or "" at the root.
            String folder = owner.contains("/") ? owner.substring(0, owner.lastIndexOf('/') + 1) : "";
            org.w3c.dom.NodeList rels = xml.getElementsByTagNameNS("*", "Relationship");
            for (int i = 0; i < rels.getLength(); i++) {
                org.w3c.dom.Element rel = (org.w3c.dom.Element) rels.item(i);
                // External targets lie outside the package, so there is nothing to find.
                if ("External".equals(rel.getAttribute("TargetMode"))) {
                    continue;
                }
                // For example, folder "ppt/slides/" with target "../slideLayouts/slideLayout1.xml"
                // resolves and normalizes to "ppt/slideLayouts/slideLayout1.xml", which is a zip
                // entry name.
                String target = java.net.URI.create(folder).resolve(rel.getAttribute("Target")).normalize().toString();
                assertTrue(name + " refers to " + target + ", which the package does not hold", parts.containsKey(target));
            }
        }
    }
}
