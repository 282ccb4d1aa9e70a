package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

import com.samsung.android.sdk.office.aidl.SofficeHyperlink;

/**
 * One page as an office service hands it out: its picture and the link and media areas on it
 * (null when it has none).
 */
public class PageExtractResult {
	private final Bitmap bitmap;
	private final SofficeHyperlink[] hyperlinks;

	public PageExtractResult(Bitmap bitmap, SofficeHyperlink[] hyperlinks) {
		this.bitmap = bitmap;
		this.hyperlinks = hyperlinks;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public SofficeHyperlink[] getHyperlinks() {
		return hyperlinks;
	}
}
