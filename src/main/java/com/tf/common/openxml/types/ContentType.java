package com.tf.common.openxml.types;

/**
 * The content type (MIME type) of a part of an Open XML package.
 */
public class ContentType {
	public static final ContentType RELATIONSHIPS = new ContentType("application/vnd.openxmlformats-package.relationships+xml");
	public static final ContentType CORE_PROPERTIES = new ContentType("application/vnd.openxmlformats-package.core-properties+xml");
	public static final ContentType EXTENDED_PROPERTIES = new ContentType("application/vnd.openxmlformats-officedocument.extended-properties+xml");
	public static final ContentType XML = new ContentType("application/xml");

	private final String value;

	public ContentType(String value) {
		if (value == null) {
			throw new IllegalArgumentException("a content type needs a value");
		}
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ContentType && ((ContentType) obj).value.equalsIgnoreCase(value);
	}

	@Override
	public int hashCode() {
		return value.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * The file extension of a part of this type, from the MIME subtype: "image/png" gives "png",
	 * "image/x-wmf" gives "wmf", "application/vnd.ms-excel+xml" gives "xml".
	 */
	public String getExtension() {
		String sub = value.substring(value.indexOf('/') + 1);
		int semicolon = sub.indexOf(';');
		if (semicolon >= 0) {
			sub = sub.substring(0, semicolon);
		}
		int plus = sub.lastIndexOf('+');
		if (plus >= 0) {
			return sub.substring(plus + 1);
		}
		if (sub.startsWith("x-")) {
			sub = sub.substring(2);
		}
		int dot = sub.lastIndexOf('.');
		return dot >= 0 ? sub.substring(dot + 1) : sub;
	}
}
