package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import com.tf.thinkdroid.spopup.v2.item.GalleryItem;

/**
 * The tab of the object properties S-popup that inserts objects (pictures, shapes) from a gallery.
 */
public class InsertObjectTab {

	private GalleryItem galleryItem;

	/** The gallery of the objects to insert; null until the tab has put one up. */
	public GalleryItem getGalleryItem() {
		return galleryItem;
	}

	public void setGalleryItem(GalleryItem galleryItem) {
		this.galleryItem = galleryItem;
	}
}
