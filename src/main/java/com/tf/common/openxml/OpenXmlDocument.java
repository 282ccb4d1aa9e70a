/*
 * Opens an Open XML package, finds its core-properties relationship among the root relationships,
 * and parses the part that relationship targets into a CoreProperties. The transitional
 * relationship type is tried first and the strict one only when the first finds nothing. Parsing
 * is done with SAX, and only the direct children of the root element are kept. Both source and
 * getStorage give the storage passed to the constructor.
 */
package com.tf.common.openxml;

import com.tf.common.openxml.types.CoreProperties;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.RelationshipCollection;
import com.tf.common.xml.XmlParserFactory;
import com.tf.io.OpenedStorage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The package-level facts of an opened Open XML document: its core properties, found through the
 * package's relationships.
 */
public class OpenXmlDocument {
	public static final String CORE_PROPERTIES_TYPE = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
	private static final String CORE_PROPERTIES_TYPE_STRICT = "http://schemas.openxmlformats.org/officedocument/2006/relationships/metadata/core-properties";

	/** The package the document is read from. */
	public final OpenedStorage source;
	private final OpenedStorage storage;
	private final CoreProperties coreProperties;

	/**
	 * Reads the package's relationships and its core properties part.
	 *
	 * @throws FileNotFoundException when a part the relationships name is missing
	 */
	public OpenXmlDocument(OpenedStorage storage) throws FileNotFoundException, SAXException, URISyntaxException, IOException {
		this.storage = storage;
		this.source = storage;
		RelationshipCollection rels = storage.getRelationships("/");
		Relationship[] core = rels.getRelationshipsByType(CORE_PROPERTIES_TYPE);
		if (core == null) {
			core = rels.getRelationshipsByType(CORE_PROPERTIES_TYPE_STRICT);
		}
		// Only the first matching relationship is read, and its target is used as the part name.
		this.coreProperties = core == null ? null : readCoreProperties(core[0].target.toString());
	}

	public OpenedStorage getStorage() {
		return storage;
	}

	/** The core properties, or null when the package has none. */
	public CoreProperties getCoreProperties() {
		return coreProperties;
	}

	private CoreProperties readCoreProperties(String partName) throws IOException, SAXException {
		final CoreProperties props = new CoreProperties();
		InputStream in = storage.openPart(partName);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes localName "title" rather than "dc:title". Doctypes and
			// external entities are refused before the parse starts.
			factory.setNamespaceAware(true);
			XmlParserFactory.refuseDoctype(factory);
			XmlParserFactory.refuseExternalEntities(factory);
			factory.newSAXParser().parse(in, new DefaultHandler() {
				private final StringBuilder text = new StringBuilder();
				// Counts the open elements; the root element is depth 1.
				private int depth;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					depth++;
					// The text is cleared at each start, so an element's value holds only the text
					// after its last child element started.
					text.setLength(0);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					text.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					depth--;
					// After the decrement, depth 1 means a direct child of the root has just
					// closed. For example, in <cp:coreProperties><dc:title>Q</dc:title>, the title
					// start gives depth 2, its end gives 1, and title becomes "Q". The root itself
					// and deeper elements are skipped.
					if (depth != 1) {
						return;
					}
					// The value is trimmed. Names not listed below are ignored, and a repeated
					// element overwrites the earlier value.
					String value = text.toString().trim();
					if ("title".equals(localName)) props.title = value;
					else if ("subject".equals(localName)) props.subject = value;
					else if ("creator".equals(localName)) props.creator = value;
					else if ("keywords".equals(localName)) props.keywords = value;
					else if ("description".equals(localName)) props.description = value;
					else if ("lastModifiedBy".equals(localName)) props.lastModifiedBy = value;
					else if ("revision".equals(localName)) props.revision = value;
					else if ("created".equals(localName)) props.created = value;
					else if ("modified".equals(localName)) props.modified = value;
					else if ("category".equals(localName)) props.category = value;
					text.setLength(0);
				}
			});
		} catch (ParserConfigurationException e) {
			// Wrapped so that callers see only the declared IOException.
			throw new IOException(e);
		} finally {
			// The part's stream is closed even when parsing throws.
			in.close();
		}
		return props;
	}
}
