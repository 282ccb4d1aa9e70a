package com.tf.thinkdroid.spopup.v2.item;

/**
 * What a gallery item shows and runs: the folders (typeMask bits: 1 all pictures, 2 all videos,
 * 4 camera pictures, 8 camera videos, 16 camera pictures and videos), the actions of one picked
 * entry and of a video or several, the buttons of its control row (-1 for none) and whether
 * several entries can be picked.
 */
public class GalleryOptions {
	public int actionId;
	public int typeMask = -1;
	public int singleActionId = -1;
	public int multiActionId = -1;
	public int titleId = -1;
	public int contextMenuId = -1;
	public int iconId = -1;
	public int layoutId = -1;
	/** The number of buttons the control row shares its width among. */
	public int sortOrder = 1;
	public boolean showAll = true;
}
