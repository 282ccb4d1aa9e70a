package com.tf.thinkdroid.spopup.v2.item;

/**
 * One of the gallery's fixed folders: its type (the bit that selects it), the media it lists
 * (ImageManager inclusion bits), its bucket (null for all) and its title.
 */
final class MenuSpec {
	final int type;
	final int mediaTypes;
	final String bucketId;
	final int titleRes;

	MenuSpec(int type, int mediaTypes, String bucketId, int titleRes) {
		this.type = type;
		this.mediaTypes = mediaTypes;
		this.bucketId = bucketId;
		this.titleRes = titleRes;
	}
}
