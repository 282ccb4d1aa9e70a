package com.tf.show.filter.xml.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.tf.common.openxml.types.Relationship;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The hyperlinks of a slide's text, read from a .pptx, are written back with relationships of
 * the slide part to their targets: a web address, another slide, the sound played on click.
 */
public class HyperlinkWriterTest {

    private static final String NS = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
            + "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    private static final String NS_R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    private static String rels(String... idTypeTarget) {
        StringBuilder b = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < idTypeTarget.length; i += 3) {
            b.append("<Relationship Id=\"").append(idTypeTarget[i]).append("\" Type=\"").append(REL).append(idTypeTarget[i + 1])
                    .append("\" Target=\"").append(idTypeTarget[i + 2]).append('"')
                    .append(idTypeTarget[i + 2].startsWith("http") ? " TargetMode=\"External\"" : "").append("/>");
        }
        return b.append("</Relationships>").toString();
    }

    private static String slide(String runs) {
        return "<p:sld " + NS + "><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>"
                + "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Text 1\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr/><p:txBody><a:bodyPr/><a:p>"
                + runs + "</a:p></p:txBody></p:sp></p:spTree></p:cSld></p:sld>";
    }

    private static byte[] pptx() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "_rels/.rels", rels("rId1", "officeDocument", "ppt/presentation.xml"));
            put(zip, "ppt/presentation.xml", "<p:presentation " + NS + "><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst>"
                    + "<p:sldIdLst><p:sldId id=\"256\" r:id=\"rId2\"/><p:sldId id=\"257\" r:id=\"rId3\"/></p:sldIdLst></p:presentation>");
            put(zip, "ppt/_rels/presentation.xml.rels", rels("rId1", "slideMaster", "slideMasters/slideMaster1.xml",
                    "rId2", "slide", "slides/slide1.xml", "rId3", "slide", "slides/slide2.xml"));
            put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster " + NS + "><p:cSld><p:spTree/></p:cSld></p:sldMaster>");
            put(zip, "ppt/slides/slide1.xml", slide("<a:r><a:rPr><a:hlinkClick r:id=\"rId7\" tooltip=\"Home\" history=\"0\">"
                    + "<a:snd r:embed=\"rId8\" name=\"chime.wav\"/></a:hlinkClick></a:rPr><a:t>web</a:t></a:r>"
                    + "<a:r><a:rPr><a:hlinkClick r:id=\"rId9\" action=\"ppaction://hlinksldjump\"/></a:rPr><a:t>next</a:t></a:r>"));
            put(zip, "ppt/slides/_rels/slide1.xml.rels", rels("rId7", "hyperlink", "https://example.org/",
                    "rId8", "audio", "../media/audio5.wav", "rId9", "slide", "slide2.xml"));
            put(zip, "ppt/slides/slide2.xml", slide("<a:r><a:t>second</a:t></a:r>"));
            zip.putNextEntry(new ZipEntry("ppt/media/audio5.wav"));
            zip.write(new byte[] { 'R', 'I', 'F', 'F', 1, 2 });
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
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

    private static CTHyperlink link(ShowDoc doc, int id) {
        return ((ExternalHyperlinkObject) doc.getExternalObject(Integer.valueOf(id))).hyperlink;
    }

    private static Element write(ShowDoc doc, CTHyperlink link, PartRelation relation) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter xml = XmlWriterFactory.create(out);
        xml.startDocument();
        xml.declareNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        xml.declareNamespace("r", NS_R);
        HyperlinkWriter.writeHyperlink(xml, relation, doc, link, "hlinkClick");
        xml.endDocument();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
    }

    @Test
    public void writesLinksToAddressesSlidesAndSoundsWithTheSlidePartsRelationships() throws Exception {
        ShowDoc doc = read(pptx());
        PartRelation relation = new PartRelation(PartUris.create("ppt/slides", "slide1"));

        Element web = write(doc, link(doc, 1), relation);
        Relationship webRel = relation.getRelations().get(web.getAttributeNS(NS_R, "id"));
        assertEquals("https://example.org/", webRel.target.toString());
        assertEquals("External", webRel.targetMode.getValue());
        assertEquals("Home", web.getAttribute("tooltip"));
        assertEquals("0", web.getAttribute("history"));
        Element snd = (Element) web.getElementsByTagNameNS("*", "snd").item(0);
        assertEquals("chime.wav", snd.getAttribute("name"));
        Relationship soundRel = relation.getRelations().get(snd.getAttributeNS(NS_R, "embed"));
        assertEquals("../media/audio1.wav", soundRel.target.toString());
        assertEquals(6, ((com.tf.show.doc.media.EmbeddedAudio) doc.embeddedAudios.get(Integer.valueOf(1))).data.length);

        Element jump = write(doc, link(doc, 2), relation);
        assertEquals("ppaction://hlinksldjump", jump.getAttribute("action"));
        Relationship slideRel = relation.getRelations().get(jump.getAttributeNS(NS_R, "id"));
        assertEquals(REL + "slide", slideRel.type.toString());
        assertEquals("slide2.xml", slideRel.target.toString());
        assertTrue(new String(relation.toXml(), StandardCharsets.UTF_8).contains("TargetMode=\"External\""));
    }
}
