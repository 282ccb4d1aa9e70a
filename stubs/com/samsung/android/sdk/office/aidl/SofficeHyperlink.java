/*
 * Stands in for the device maker's office service SDK hyperlink (com.samsung.android.sdk.office.aidl,
 * outside code that no registry serves): a link of a rendered page as handed to the calling app,
 * its page, target (a page number, or -1), kind, address and place on the page.
 */
package com.samsung.android.sdk.office.aidl;

import android.graphics.Rect;

public class SofficeHyperlink {
	public final int pageNum;
	public final int target;
	public final int type;
	public final String url;
	public final Rect rect;
	/** Size of the page picture the rect is measured on, set by a(). */
	public int pageWidth;
	public int pageHeight;

	public SofficeHyperlink(int pageNum, int target, int type, String url, Rect rect) {
		this.pageNum = pageNum;
		this.target = target;
		this.type = type;
		this.url = url;
		this.rect = rect;
	}

	/** Records the size of the page picture the link's rect is measured on. */
	public void a(int width, int height) {
		this.pageWidth = width;
		this.pageHeight = height;
	}
}
