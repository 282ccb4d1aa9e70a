package com.tf.thinkdroid.manager.template.task;

/**
 * A template of the catalogue: where to download it and its thumbnails (paths on host), and
 * whether it is already on the device.
 */
public class SelectableTemplateItem extends TemplateInfo {
	public String category;
	public String host;
	public String downloadUrl;
	public String thumbnailSmall;
	public String thumbnailLarge;
	public boolean downloaded;
}
