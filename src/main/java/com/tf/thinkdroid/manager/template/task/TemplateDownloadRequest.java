package com.tf.thinkdroid.manager.template.task;

/**
 * A category of the template catalogue, and the request for its templates.
 */
public class TemplateDownloadRequest {
	/** The catalogue's key of the category. */
	public String key;
	public String module;
	public String name;
	/** The translated name of a known category, 0 otherwise. */
	public int nameResId;
	/** What the template list is asked for (the module). */
	public String category;
	/** The category asked for, part of the cache key. */
	public String templateName;
}
