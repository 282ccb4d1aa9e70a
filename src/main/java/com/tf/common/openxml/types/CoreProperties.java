package com.tf.common.openxml.types;

/**
 * The core properties of an Open XML package (docProps/core.xml); a missing property is null.
 * Dates are kept as written (W3CDTF, e.g. "2024-05-01T09:30:00Z").
 */
public class CoreProperties {
	public String title;
	public String subject;
	public String creator;
	public String keywords;
	public String description;
	public String lastModifiedBy;
	public String revision;
	public String created;
	public String modified;
	public String category;
}
