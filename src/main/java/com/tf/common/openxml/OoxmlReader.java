package com.tf.common.openxml;

import com.tf.io.OpenedStorage;

import java.io.IOException;
import java.net.URISyntaxException;

import org.xml.sax.SAXException;

/**
 * Reads an Open XML document's package: the readers keep it (as the session's "ooxml.reader")
 * so that the package stays open while the document is, and is reopened after a save.
 */
public class OoxmlReader {
	private final OpenXmlDocument documentPackage;

	public OoxmlReader(OpenedStorage storage) throws IOException, SAXException, URISyntaxException {
		this.documentPackage = new OpenXmlDocument(storage);
	}

	public OpenXmlDocument getDocumentPackage() {
		return documentPackage;
	}
}
