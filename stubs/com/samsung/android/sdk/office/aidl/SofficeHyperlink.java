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

	public SofficeHyperlink(int pageNum, int target, int type, String url, Rect rect) {
		this.pageNum = pageNum;
		this.target = target;
		this.type = type;
		this.url = url;
		this.rect = rect;
	}
}
