/*
 * Collects the relationship type URIs that name the parts of an xlsx package, each built by
 * appending a part name to one shared base, plus that base as a namespace.
 */
package com.tf.cvcalc.filter.xlsx.reader;

/**
 * The relationship types of the parts of a spreadsheet package.
 */
public final class XlsxConstants {

	/**
	 * Every TYPE_ constant appends to this prefix, so its trailing slash matters: TYPE_STYLES
	 * becomes the prefix followed by styles.
	 */
	private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

	public static final String TYPE_OFFICEDOCUMENT = R + "officeDocument";
	public static final String TYPE_WORKSHEET = R + "worksheet";
	public static final String TYPE_CHARTSHEET = R + "chartsheet";
	public static final String TYPE_THEME = R + "theme";
	public static final String TYPE_STYLES = R + "styles";
	public static final String TYPE_SHAREDSTRINGS = R + "sharedStrings";
	public static final String TYPE_EXTERNALLINK = R + "externalLink";
	public static final String TYPE_SPREADSHEETDRAWING = R + "drawing";
	public static final String TYPE_COMMENTS = R + "comments";
	public static final String TYPE_HYPERLINK = R + "hyperlink";
	public static final String TYPE_CHART = R + "chart";
	public static final String TYPE_IMAGE = R + "image";
	public static final String TYPE_VMLDRAWING = R + "vmlDrawing";

	public static final String NS_RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	/**
	 * No instances: the class only holds constants.
	 */
	private XlsxConstants() {
	}
}
