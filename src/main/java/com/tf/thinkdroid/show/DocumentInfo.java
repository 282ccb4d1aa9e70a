package com.tf.thinkdroid.show;

/**
 * What the snapshot cache keeps of a presentation: its slide count and page size, read back from
 * the cache's info file.
 */
final class DocumentInfo {

	final int slideCount;

	final int width;

	final int height;

	DocumentInfo(int slideCount, int width, int height) {
		this.slideCount = slideCount;
		this.width = width;
		this.height = height;
	}
}
