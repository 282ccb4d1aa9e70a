/*
 * Writes a small presentation package with PackageOutput and reads it back through OpenedStorage
 * and OpenXmlDocument. Parts are written one at a time. A content type is given either at write
 * time or later with setContentType, and relationships are added between named parts before close.
 * The read side then checks the part bytes, the relationship list of ppt/presentation.xml, the
 * core properties and the generated [Content_Types].xml.
 */
package com.tf.common.openxml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.common.openxml.types.Relationship;
import com.tf.io.OpenedStorage;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;

public class PackageOutputTest {

    /**
     * Builds core properties XML with the cp, dc and dcterms namespaces declared before the root
     * element. The ampersand in the title goes through writeText and must read back as the same
     * text.
     */
    private static byte[] coreXml() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlWriter w = XmlWriterFactory.create(bos);
        w.startDocument();
        w.declareNamespace("cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        w.declareNamespace("dc", "http://purl.org/dc/elements/1.1/");
        w.declareNamespace("dcterms", "http://purl.org/dc/terms/");
        w.startElement("cp:coreProperties");
        w.startElement("dc:title");
        w.writeText("Budget & Plan");
        w.endElement();
        w.startElement("dc:creator");
        w.writeText("Kim");
        w.endElement();
        w.startElement("dcterms:modified");
        w.writeText("2024-05-01T09:30:00Z");
        w.endElement();
        w.endDocument();
        return bos.toByteArray();
    }

    /** A package written part by part reads back: its parts, relationships and core properties. */
    @Test
    public void writtenPackageReadsBack() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        PackageOutput out = new PackageOutput(zip);
        byte[] slide = "<p:sld xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"/>".getBytes("UTF-8");
        // Part names are given both with and without a leading slash, and later lookups use either
        // form.
        out.writePart(new URI("/ppt/slides/slide1.xml"), slide, new ContentType("application/vnd.openxmlformats-officedocument.presentationml.slide+xml"));
        // Written with no content type; setContentType below supplies it, and [Content_Types].xml
        // must then list it under the slashed name /docProps/core.xml.
        out.writePart(new URI("docProps/core.xml"), coreXml(), null);
        // Links core.xml with the core-properties relationship type, which getCoreProperties reads
        // further down.
        out.link(new URI("docProps/core.xml"), new URI(OpenXmlDocument.CORE_PROPERTIES_TYPE));
        out.setContentType(new URI("docProps/core.xml"), ContentType.CORE_PROPERTIES);
        out.getRelationType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");
        out.writePart(new URI("ppt/presentation.xml"), "<x/>".getBytes("UTF-8"), null);
        // Source and target are looked up by name with getNamedId. The relationship read back has
        // id rId2 and a target relative to the ppt folder, slides/slide1.xml.
        out.addRelation(out.getNamedId("ppt/presentation.xml"), out.getNamedId("/ppt/slides/slide1.xml"), 2, 0, 0);
        // The zip bytes are read only after close.
        out.close();

        OpenedStorage storage = OpenedStorage.open(RoBinary.wrap(zip.toByteArray()));
        assertTrue(storage.hasPart("[Content_Types].xml"));
        InputStream in = storage.openPart("/ppt/slides/slide1.xml");
        assertArrayEquals(slide, com.seltatec.io.IoUtils.toByteArray(in));
        in.close();
        Relationship[] rels = storage.getRelationships("ppt/presentation.xml").getRelationships();
        assertEquals(1, rels.length);
        assertEquals("rId2", rels[0].id);
        assertEquals("slides/slide1.xml", rels[0].target.toString());

        CoreProperties props = new OpenXmlDocument(storage).getCoreProperties();
        assertEquals("Budget & Plan", props.title);
        assertEquals("Kim", props.creator);
        assertEquals("2024-05-01T09:30:00Z", props.modified);
        // No lastModifiedBy element was written, so that property stays null.
        assertNull(props.lastModifiedBy);
        String types = new String(com.seltatec.io.IoUtils.toByteArray(storage.openPart("[Content_Types].xml")), "UTF-8");
        assertTrue(types, types.contains("PartName=\"/docProps/core.xml\" ContentType=\"" + ContentType.CORE_PROPERTIES + "\""));
        storage.close();
    }
}
