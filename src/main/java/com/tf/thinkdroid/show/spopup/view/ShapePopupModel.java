package com.tf.thinkdroid.show.spopup.view;

import com.tf.show.doc.table.style.factory.TableStyleIDList;

/**
 * The layout the table style previews (TableGridView) share: the size of a preview's grid, where
 * it lies in its view, the view's size, and the style shown as picked (null for none).
 */
public class ShapePopupModel {

	public float previewWidth;

	public float previewHeight;

	public float offsetX;

	public float offsetY;

	public int viewWidth;

	public int viewHeight;

	public TableStyleIDList selectedStyleIdList;

	/** A preview grid of the size, ringed by padding on each side. */
	public ShapePopupModel(float previewWidth, float previewHeight, int padding) {
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
		this.offsetX = padding;
		this.offsetY = padding;
		this.viewWidth = Math.round(previewWidth) + 2 * padding;
		this.viewHeight = Math.round(previewHeight) + 2 * padding;
	}
}
