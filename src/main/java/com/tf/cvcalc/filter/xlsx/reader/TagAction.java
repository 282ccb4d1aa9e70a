package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * What a part importer does with one element of its part: start with its attributes, the text
 * inside it, and its end.
 */
public abstract class TagAction {

	/**
	 * @throws SAXException to stop reading the part
	 */
	public void start(String tagName, Attributes attributes) throws SAXException {
	}

	public void end(String tagName) {
	}

	public void characters(char[] ch, int start, int length) {
	}
}
