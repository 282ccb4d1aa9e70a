package com.tf.common.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Makes XML pull parsers.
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
}
