package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

/**
 * Builds the picture gallery item of a popup page: the item's id, the action run with one picked
 * picture and the one run with several.
 */
public class ItemBuilder {

	private final Context context;
	private final GalleryOptions options = new GalleryOptions();

	public ItemBuilder(Context context) {
		this.context = context;
		// the device's pictures, all folders
		options.typeMask = 1;
	}

	/** The number of buttons the gallery's control row shares its width among. */
	public ItemBuilder setColumns(int columns) {
		options.sortOrder = columns;
		return this;
	}

	public ItemBuilder setItemId(int id) {
		options.actionId = id;
		return this;
	}

	public ItemBuilder setActionId(int actionId) {
		options.singleActionId = actionId;
		return this;
	}

	public ItemBuilder setMultiActionId(int actionId) {
		options.multiActionId = actionId;
		return this;
	}

	public GalleryItem build() {
		return new GalleryItem(context, options);
	}
}
