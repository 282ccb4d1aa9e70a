package com.tf.show.filter.xml.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.tf.common.openxml.PackageOutput;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideShowSettings;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Saving a .pptx where only the presentation changed: the presentation part is written anew from
 * the model (slide order, sizes, slide show settings) with its relationships, and the slides,
 * which did not change, are kept as they were in the source package, as are the parts the model
 * does not hold. Reading the saved package gives the slides in their new order.
 */
public class PptxSaveTest {

    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    private static final String NS_P = "http://schemas.openxmlformats.org/presentationml/2006/main";

    private static String rels(String... typeTarget) {
        StringBuilder b = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < typeTarget.length; i += 2) {
            b.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"").append(REL).append(typeTarget[i])
                    .append("\" Target=\"").append(typeTarget[i + 1]).append("\"/>");
        }
        return b.append("</Relationships>").toString();
    }

    private static String slide(String title) {
        return "<p:sld " + NS + "><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>"
                + "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Title 1\"/><p:cNvSpPr/><p:nvPr><p:ph type=\"title\"/></p:nvPr></p:nvSpPr><p:spPr/>"
                + "<p:txBody><a:bodyPr/><a:p><a:r><a:t>" + title + "</a:t></a:r></a:p></p:txBody></p:sp></p:spTree></p:cSld></p:sld>";
    }

    private static Map<String, byte[]> source() {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        put(parts, "_rels/.rels", rels("officeDocument", "ppt/presentation.xml"));
        put(parts, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst>"
                + "<p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/><p:sldId id=\"257\" r:id=\"rId3\"/></p:sldIdLst>"
                + "<p:sldSz cx=\"12192000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
        put(parts, "ppt/_rels/presentation.xml.rels", rels("slideMaster", "slideMasters/slideMaster1.xml",
                "slide", "slides/slide1.xml", "slide", "slides/slide2.xml"));
        put(parts, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + "><p:cSld><p:spTree/></p:cSld></p:sldMaster>");
        put(parts, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
        put(parts, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout " + NS + " type=\"title\"><p:cSld><p:spTree/></p:cSld></p:sldLayout>");
        put(parts, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"));
        put(parts, "ppt/slides/slide1.xml", slide("First"));
        put(parts, "ppt/slides/_rels/slide1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
        put(parts, "ppt/slides/slide2.xml", slide("Second"));
        put(parts, "ppt/slides/_rels/slide2.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
        // a part the model does not hold
        put(parts, "ppt/tags/tag1.xml", "<p:tagLst " + NS + "><p:tag name=\"KEEP\" val=\"1\"/></p:tagLst>");
        return parts;
    }

    private static void put(Map<String, byte[]> parts, String name, String xml) {
        parts.put(name, ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] zip(Map<String, byte[]> parts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, byte[]> unzip(byte[] pkg) throws Exception {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pkg))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                parts.put(e.getName(), zip.readAllBytes());
            }
        }
        return parts;
    }

    private static ShowDoc read(byte[] pptx) {
        final RoBinary bin = RoBinary.wrap(pptx);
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
        return doc;
    }

    private static String title(Slide slide) {
        return ((com.tf.show.doc.drawingmodel.ShowAutoShape) slide.getShapeContainer().getShape(0)).getTextbox().getDocument().getText();
    }

    /**
     * Writes the presentation part and its relationships from the model; the masters and the
     * slides that did not change are kept from the source (a slide's source part is
     * slide(sourceIndex + 1)), as is every other part.
     */
    private static byte[] save(ShowDoc doc, Map<String, byte[]> source) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PackageOutput pkg = new PackageOutput(out);
        pkg.writePart(PartUris.PRESENTATION, new PresentationXmlWriter(doc).toXml(true),
                ContentTypes.PRESENTATION);
        pkg.link(PartUris.PRESENTATION, new URI(ContentTypes.OFFICE_DOCUMENT_RELATIONSHIP));

        PartRelation relation = new PartRelation(PartUris.PRESENTATION);
        relation.add(ContentTypes.SLIDE_MASTER_RELATIONSHIP, PartUris.create("ppt/slideMasters", "slideMaster1"));
        for (int i = 0; i < doc.getSlideCount(); i++) {
            relation.add(ContentTypes.SLIDE_RELATIONSHIP, PartUris.create("ppt/slides", "slide" + (doc.getSlide(i).sourceIndex + 1)));
        }

        // the slide show settings that differ from their defaults
        SlideShowPropertiesWriter showPr = new SlideShowPropertiesWriter(doc.getSlideShowSettings().getSettings());
        ByteArrayOutputStream props = new ByteArrayOutputStream();
        XmlWriter xml = XmlWriterFactory.create(props);
        xml.startDocument();
        xml.declareNamespace("p", NS_P);
        xml.startElement("p:presentationPr");
        xml.startElementNS(NS_P, "showPr");
        for (SlideShowSettings.Key key : new SlideShowSettings.Key[] { SlideShowSettings.Key.LOOP,
                SlideShowSettings.Key.SHOW_NARRATION, SlideShowSettings.Key.SHOW_ANIMATION, SlideShowSettings.Key.USE_TIMING }) {
            showPr.writeProperty(xml, key);
        }
        xml.endDocument();
        pkg.writePart(PartUris.PRES_PROPS, props.toByteArray(), null);
        relation.add(ContentTypes.PRES_PROPS_RELATIONSHIP, PartUris.PRES_PROPS);
        pkg.writePart(relation.getRelationsUri(), relation.toXml(), null);

        for (Map.Entry<String, byte[]> e : source.entrySet()) {
            String name = e.getKey();
            if (!name.equals("ppt/presentation.xml") && !name.equals("ppt/_rels/presentation.xml.rels")
                    && !name.equals("_rels/.rels")) {
                pkg.writePart(new URI(name), e.getValue(), null);
            }
        }
        pkg.close();
        return out.toByteArray();
    }

    @Test
    public void savesTheNewSlideOrderAndKeepsTheUnchangedParts() throws Exception {
        Map<String, byte[]> source = source();
        ShowDoc doc = read(zip(source));
        assertEquals("First", title(doc.getSlide(0)));

        // the second slide is moved to the front; the show loops
        Slide second = doc.getSlide(1);
        doc.insertSlide(second, 0);
        doc.getSlideShowSettings().setLoop(Boolean.TRUE);

        byte[] saved = save(doc, source);
        ShowDoc again = read(saved);
        assertEquals(2, again.getSlideCount());
        assertEquals("Second", title(again.getSlide(0)));
        assertEquals("First", title(again.getSlide(1)));
        assertEquals(12192000L, again.getPageSetup().getSlideWidth());
        assertEquals(9144000L, again.getPageSetup().getNotesHeight());
        assertEquals(Boolean.TRUE, again.getSlideShowSettings().getLoop());

        Map<String, byte[]> parts = unzip(saved);
        assertArrayEquals(source.get("ppt/tags/tag1.xml"), parts.get("ppt/tags/tag1.xml"));
        String presRels = new String(parts.get("ppt/_rels/presentation.xml.rels"), StandardCharsets.UTF_8);
        // targets relative to the presentation part's folder, masters before slides
        assertTrue(presRels, presRels.indexOf("Id=\"rId1\"") < presRels.indexOf("slideMasters/slideMaster1.xml"));
        assertTrue(presRels, presRels.contains("Id=\"rId2\" Type=\"" + REL + "slide\" Target=\"slides/slide2.xml\""));
    }
}
