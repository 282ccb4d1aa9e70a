package com.tf.thinkdroid.spopup.v2.item.gallery;

/**
 * Which storage the media lists are read from.
 */
public enum ImageManager$DataLocation {
	NONE,
	INTERNAL,
	EXTERNAL,
	ALL
}
