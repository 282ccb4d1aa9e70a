package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * An action for an element that holds a text: the text, once read whole, goes to handleString.
 */
abstract class StringTagAction extends TagAction {

	private final StringBuilder text = new StringBuilder();

	@Override
	public void start(String tagName, Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void end(String tagName) {
		handleString(text.toString());
	}

	protected abstract void handleString(String value);
}
