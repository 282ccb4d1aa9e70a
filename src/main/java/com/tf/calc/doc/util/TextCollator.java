package com.tf.calc.doc.util;

import java.text.Collator;

/**
 * Compares texts in the order of the current locale, with or without case.
 */
public class TextCollator {

	private final Collator collator;

	public TextCollator(boolean caseSensitive) {
		collator = Collator.getInstance();
		collator.setStrength(caseSensitive ? Collator.TERTIARY : Collator.SECONDARY);
	}

	public int compare(String a, String b) {
		return collator.compare(a, b);
	}
}
