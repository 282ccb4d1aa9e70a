package com.tf.io.xml;

import java.io.OutputStream;

/**
 * Makes the XML writers of the document filters.
 */
public final class XmlWriterFactory {

	private XmlWriterFactory() {
	}

	/** A writer of UTF-8 XML to the stream, which the caller closes. */
	public static XmlWriter create(OutputStream out) {
		return new XmlWriter(out);
	}

	public static XmlWriter createWriter(OutputStream out) {
		return create(out);
	}
}
