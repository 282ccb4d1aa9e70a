package com.tf.thinkdroid.show.action;

import android.graphics.drawable.BitmapDrawable;

import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.LayoutPopupGrid;

import java.util.HashMap;

/**
 * Carries out for the presentation screen what its popups and the shared screen ask: the slide
 * layout picked in the layout popups (with their thumbnails), the page and the editing state
 * a screen-sharing session sets.
 */
public class ShowActionHandler {

	private final ShowActivity activity;

	/** The master of the layout picked last; null before a pick. */
	public Master selectedMaster;

	/** The index of the layout picked last among the layouts of all popups; -1 before a pick. */
	public int selectedLayoutIndex = -1;

	/** The layout popups, one per master. */
	public LayoutPopupGrid[] layoutPopups = new LayoutPopupGrid[0];

	/** The layouts' thumbnails by the layout's slide id. */
	private final HashMap<Integer, BitmapDrawable> thumbnails = new HashMap<Integer, BitmapDrawable>();

	/** The sharing mode the session set last (bit 2: sharing locked). */
	private int sharingMode;

	public ShowActionHandler(ShowActivity activity) {
		this.activity = activity;
	}

	public ShowActivity getActivity() {
		return activity;
	}

	public BitmapDrawable getThumbnail(Integer slideId) {
		return thumbnails.get(slideId);
	}

	public void putThumbnail(Integer slideId, BitmapDrawable thumbnail) {
		thumbnails.put(slideId, thumbnail);
	}

	public void clearThumbnailCache() {
		thumbnails.clear();
	}

	/**
	 * Gives the current slide the layout with the slide id and redraws it.
	 */
	public void applyLayout(long layoutId) {
		Slide slide = activity.getCurrentSlide();
		if (slide == null) {
			return;
		}
		slide.setParentId((int) layoutId);
		activity.getSlideShowModel().reload(slide, true);
	}

	/** Lets the user edit, or stops it while another side holds the document. */
	public void setEnabled(boolean enabled) {
		activity.getViewMode().setEditEnabled(enabled);
	}

	/** Shows the page (slide index) the session turned to. */
	public void setPage(int pageIndex) {
		activity.onSlideSelected(pageIndex, false, false);
	}

	public void setSharingMode(int mode) {
		sharingMode = mode;
	}
}
