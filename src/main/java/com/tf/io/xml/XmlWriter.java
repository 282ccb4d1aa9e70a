package com.tf.io.xml;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one XML part (UTF-8, standalone) element by element. Names may be written qualified
 * ("a:theme"), with their prefixes declared by declareNamespace before the element that carries
 * them, or by namespace URI (startElementNS). endElement closes the innermost open element;
 * endDocument closes the rest and flushes. A failure of the output stream comes out as
 * IllegalStateException.
 */
public class XmlWriter {
	private final TagCheckingSerializer serializer;

	public XmlWriter(OutputStream out) {
		try {
			serializer = new TagCheckingSerializer(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void startDocument() {
		try {
			serializer.startUtf8Document();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void endDocument() {
		try {
			while (serializer.getDepth() > 0) {
				serializer.endCurrentTag();
			}
			serializer.endDocument();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Declares prefix for the namespace on the next element started. */
	public void declareNamespace(String prefix, String uri) {
		try {
			serializer.setNamespacePrefix(prefix, uri);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts an element under its qualified name. */
	public void startElement(String qname) {
		try {
			serializer.startPlainTag(qname);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void openTag(String qname) {
		startElement(qname);
	}

	public void startPrefixedElement(String qname) {
		startElement(qname);
	}

	public void startElement(String uri, String localName) {
		startElementNS(uri, localName);
	}

	/** Starts an element of the namespace, under the prefix declared for it. */
	public void startElementNS(String uri, String localName) {
		try {
			serializer.startNamespacedTag(uri, localName);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Adds an attribute to the element just started. */
	public void attribute(String qname, String value) {
		try {
			serializer.addPlainAttribute(qname, value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addAttribute(String qname, String value) {
		attribute(qname, value);
	}

	public void writeAttribute(String qname, String value) {
		attribute(qname, value);
	}

	/** Adds an attribute of the namespace, under the prefix declared for it. */
	public void addNamespacedAttribute(String uri, String localName, String value) {
		try {
			serializer.addAttributeNs(uri, localName, value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void writeAttributeNS(String uri, String localName, String value) {
		addNamespacedAttribute(uri, localName, value);
	}

	public void writeNsAttribute(String uri, String localName, String value) {
		addNamespacedAttribute(uri, localName, value);
	}

	public void text(String text) {
		try {
			serializer.writeText(text);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void writeText(String text) {
		text(text);
	}

	/** Closes the innermost open element. */
	public void endElement() {
		try {
			serializer.endCurrentTag();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void closeTag() {
		endElement();
	}

	public void flush() {
		try {
			serializer.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
