package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.ClipDescription;

import com.tf.thinkdroid.show.doc.DocumentHolder;

/**
 * Makes the clip data dragged when a slide of the strip is moved: its label names the slide kind,
 * its text is the slide's position.
 */
public final class ClipDataFactory {

	public static final String SLIDE_LABEL = "thinkdroid.show.slide";

	private ClipDataFactory() {
	}

	/** The clip of the slide at the position, or null when there is no such slide. */
	public static ClipData createSlideClipData(ShowActivity activity, int index) {
		ShowState state = activity.getSlideShowModel();
		DocumentHolder holder = state == null ? null : state.getDocumentRef().holder;
		if (holder == null || !holder.containsSlide(index)) {
			return null;
		}
		ClipData.Item item = new ClipData.Item(String.valueOf(index));
		return new ClipData(SLIDE_LABEL, new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, item);
	}
}
