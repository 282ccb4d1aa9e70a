package com.tf.spreadsheet.doc.util;

/**
 * The base of the XML helpers of the spreadsheet formats: escaping of texts.
 */
public class BaseXmlUtils {

	protected BaseXmlUtils() {
	}

	/** Escapes the chars XML gives a meaning (&amp;, &lt;, &gt;, &quot;). */
	public static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
