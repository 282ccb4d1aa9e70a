/*
 * Writes small XML parts with XmlWriter and TagCheckingSerializer, then checks them by parsing the
 * bytes back with a namespace-aware DOM parser. The two writer tests each run the call order
 * startDocument, namespace declarations, element and attribute calls, then endDocument. They
 * compare namespace URIs, local names, attribute values and text rather than raw strings, so the
 * escaping of &, quotes and angle brackets is proven by the round trip. The third test checks that
 * the serializer throws IOException when an end tag names a different element from the one that is
 * open.
 */
package com.tf.io.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlWriterTest {
    /**
     * These are the DrawingML, relationships and PresentationML namespace URIs of the Office Open
     * XML standard. They are used both to declare prefixes on the writer and to look up elements
     * and attributes in the parsed DOM.
     */
    private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";
    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    private static final String P = "http://schemas.openxmlformats.org/presentationml/2006/main";

    /**
     * Namespace awareness must be switched on before the builder is made; otherwise
     * getNamespaceURI, getLocalName and the NS lookups in the assertions give null.
     */
    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /** A part written the way the presentation exporters write theirs parses back with its namespaces and text. */
    @Test
    public void writesNamespacedPart() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.createWriter(bos);
        writer.startDocument();
        // The three prefixes are declared before any element starts. The a:t and p:sldId elements
        // below, written with plain prefixed names, resolve to their namespaces only if these
        // declarations are in scope for them.
        writer.declareNamespace("p", P);
        writer.declareNamespace("r", R);
        writer.declareNamespace("a", A);
        writer.startElementNS(P, "cmAuthorLst");
        writer.startElementNS(P, "cmAuthor");
        // The value mixes &, double quotes and angle brackets, and the assertion below expects it
        // back unchanged after parsing, so the writer must escape each of them inside the quoted
        // attribute.
        writer.writeAttribute("name", "Lee & \"Park\" <team>");
        writer.writeAttribute("id", "1");
        writer.endElement();
        writer.startElement("a:t");
        writer.writeText("1 < 2 & 3 > 2");
        writer.endElement();
        // The sldId element is never ended explicitly. endDocument must close it and the root, or
        // the parse below fails.
        writer.startElement("p:sldId");
        // The attribute is written in the relationships namespace and is read back with
        // getAttributeNS(R, "id"), not by the name "r:id".
        writer.writeAttributeNS(R, "id", "rId7");
        writer.endDocument();

        String text = new String(bos.toByteArray(), "UTF-8");
        // The declaration must come first and match this string exactly, with standalone="yes".
        // The written text doubles as the failure message, so a failure shows what was produced.
        assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"));
        Document doc = parse(bos.toByteArray());
        Element root = doc.getDocumentElement();
        assertEquals(P, root.getNamespaceURI());
        assertEquals("cmAuthorLst", root.getLocalName());
        Element author = (Element) root.getElementsByTagNameNS(P, "cmAuthor").item(0);
        assertEquals("Lee & \"Park\" <team>", author.getAttribute("name"));
        assertEquals("1 < 2 & 3 > 2", root.getElementsByTagNameNS(A, "t").item(0).getTextContent());
        Element sldId = (Element) root.getElementsByTagNameNS(P, "sldId").item(0);
        assertEquals("rId7", sldId.getAttributeNS(R, "id"));
    }

    /** Plain names with an xmlns attribute, as the content types part is written. */
    @Test
    public void writesPlainNamesWithDefaultNamespace() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlWriter writer = XmlWriterFactory.create(bos);
        writer.startDocument();
        writer.startElement("Types");
        // The default namespace is given as an ordinary attribute named xmlns. The parser then
        // places Types and its unprefixed Override child in that namespace.
        writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
        writer.startElement("Override");
        writer.writeAttribute("PartName", "/ppt/slides/slide1.xml");
        writer.endElement();
        writer.endElement();
        writer.endDocument();
        Element types = parse(bos.toByteArray()).getDocumentElement();
        assertEquals("http://schemas.openxmlformats.org/package/2006/content-types", types.getNamespaceURI());
        // The cast works only if Override is the very first child node, so the writer must put no
        // whitespace text between the two start tags.
        assertEquals("/ppt/slides/slide1.xml", ((Element) types.getFirstChild()).getAttribute("PartName"));
    }

    /** An end tag that does not match the open tag is refused. */
    @Test(expected = IOException.class)
    public void mismatchedEndTagIsRefused() throws Exception {
        // Closing "b" while "a" is open must throw the IOException that the @Test annotation
        // expects; nothing else is written or checked.
        TagCheckingSerializer serializer = new TagCheckingSerializer(new ByteArrayOutputStream());
        serializer.startTag("", "a");
        serializer.endTag("", "b");
    }
}
