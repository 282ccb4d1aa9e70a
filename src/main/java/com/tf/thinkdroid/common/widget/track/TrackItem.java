package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

/**
 * The frame a tracker keeps for one target shape, in view pixels: its bounds, its rotation in
 * degrees, whether it is flipped, and which handles it offers.
 */
public class TrackItem implements Cloneable {

	/** Handle types: the frame offers the resize handles and the rotate handle. */
	public static final int HANDLE_ALL = 0;
	/** The frame offers no rotate handle. */
	public static final int HANDLE_NO_ROTATE = 1;
	/** The frame can only be moved. */
	public static final int HANDLE_NONE = 2;

	/** The shape the frame belongs to. */
	public Object shape;
	public RectF bounds;
	/** The same frame under the name the spreadsheet's trackers use. */
	public RectF rect;
	public float rotation;
	public boolean flipH;
	public boolean flipV;
	public int handleType;
	/** A vertical offset for trackers that move their items in one direction only. */
	public float offset;

	public TrackItem(Object shape, RectF bounds, float rotation, int handleType) {
		this.shape = shape;
		this.bounds = new RectF(bounds);
		this.rect = this.bounds;
		this.rotation = rotation;
		this.handleType = handleType;
	}

	/** A deep copy: the bounds are copied, so moving the copy leaves this item as it is. */
	public TrackItem copy() {
		TrackItem item = new TrackItem(shape, bounds, rotation, handleType);
		item.flipH = flipH;
		item.flipV = flipV;
		item.offset = offset;
		return item;
	}
}
