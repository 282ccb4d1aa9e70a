package com.tf.common.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Makes XML pull parsers, and keeps the DOM and SAX parsers of document parts from reading a DTD.
 */
public final class XmlParserFactory {

	private XmlParserFactory() {
	}

	/**
	 * A new pull parser, aware of namespaces and validating as asked.
	 *
	 * @throws IllegalStateException when the platform has no pull parser
	 */
	public static XmlPullParser newPullParser(boolean namespaceAware, boolean validating) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			factory.setValidating(validating);
			return factory.newPullParser();
		} catch (XmlPullParserException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final String DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";

	/** Makes the factory's parsers refuse a DOCTYPE, where the platform's parser can (Android's can't). */
	public static void refuseDoctype(SAXParserFactory factory) throws ParserConfigurationException {
		try {
			factory.setFeature(DISALLOW_DOCTYPE, true);
		} catch (SAXException e) {
			// parser does not support this feature
		}
	}

	/** Makes the factory's builders refuse a DOCTYPE, where the platform's parser can (Android's can't). */
	public static void refuseDoctype(DocumentBuilderFactory factory) {
		try {
			factory.setFeature(DISALLOW_DOCTYPE, true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
	}

	/** Makes the factory's parsers leave external general and parameter entities unread. */
	public static void refuseExternalEntities(SAXParserFactory factory)
			throws ParserConfigurationException, SAXException {
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/** A new DOM builder, aware of namespaces as asked, refusing a DOCTYPE where the platform's parser can. */
	public static DocumentBuilder newDocumentBuilder(boolean namespaceAware) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		refuseDoctype(factory);
		return factory.newDocumentBuilder();
	}
}
