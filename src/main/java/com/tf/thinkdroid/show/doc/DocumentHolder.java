package com.tf.thinkdroid.show.doc;

import android.os.Handler;
import android.os.Looper;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowUtils;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the open presentation of a show screen: the model read by the loader, the error that
 * stopped its loading, the tasks working on it and the jobs waiting for it to be ready. Slides are
 * reached by position (their order in the document) or by id (Slide.slideId).
 */
public final class DocumentHolder {

	/** The presentation; null until the loader has read it, and again after it is closed. */
	public ShowDoc showDoc;

	/** What stopped the loading, or null. */
	public Throwable error;

	public DocumentLoadTask loadTask;

	public ThumbnailLoadTask thumbnailTask;

	/** The save running on the document, or null. */
	public SaveDocumentTask saveTask;

	/** The handler the document's tasks post their follow-up jobs to (the screen's main looper). */
	public final Handler taskHandler = new Handler(Looper.getMainLooper());

	/** How many background tasks (print, export) are working on the document. */
	public int runningTasks;

	/** The overwrite choice made when the document was last saved; null when none was made. */
	public Boolean overwrite;

	/** Runnables that wait for the document to be ready. */
	public final List pendingJobs = new ArrayList();

	/** Flags of the opened file (e.g. "drm_file"). */
	private final HashMap flags = new HashMap();

	public DocumentHolder() {
	}

	public DocumentHolder(ShowDoc showDoc) {
		this.showDoc = showDoc;
	}

	public final int getSlideCount() {
		return showDoc == null ? 0 : showDoc.getSlideCount();
	}

	/** The slides that are shown in a slide show (hidden slides left out). */
	public final int getActiveSlideCount() {
		int count = 0;
		for (int i = 0; i < getSlideCount(); i++) {
			if (!showDoc.getSlide(i).isHidden()) {
				count++;
			}
		}
		return count;
	}

	/** The slide at the position, or null when there is none. */
	public final Slide getSlide(int index) {
		if (showDoc == null || index < 0 || index >= showDoc.getSlideCount()) {
			return null;
		}
		return showDoc.getSlide(index);
	}

	/** The id of the slide at the position, or -1. */
	public final int getSlideId(int index) {
		Slide slide = getSlide(index);
		return slide == null ? -1 : slide.slideId;
	}

	/** The position of the slide with the id, or -1. */
	public final int getSlideIndex(int slideId) {
		for (int i = 0; i < getSlideCount(); i++) {
			if (showDoc.getSlide(i).slideId == slideId) {
				return i;
			}
		}
		return -1;
	}

	public final int indexOf(Slide slide) {
		return showDoc == null || slide == null ? -1 : showDoc.indexOfSlide(slide);
	}

	/** Whether the document has been read. */
	public final boolean isLoaded() {
		return showDoc != null;
	}

	/** Reads the content of the slide at the position when it has not been read yet. */
	public final void ensureSlide(int index) {
		Slide slide = getSlide(index);
		if (slide != null && slide.empty) {
			slide.loadContent();
		}
	}

	public final boolean containsSlide(int index) {
		return getSlide(index) != null;
	}

	/** Whether the slide at the position has its content read. */
	public final boolean isSlideLoaded(int index) {
		Slide slide = getSlide(index);
		return slide != null && !slide.empty;
	}

	/** The slide size in screen pixels (its size in document units through ShowUtils.dpToPx) at the scale. */
	public final Dimension getSlideSize(float scale) {
		if (showDoc == null || showDoc.getPageSetup() == null) {
			return new Dimension(0, 0);
		}
		Dimension size = showDoc.getPageSetup().getSlideSize(1.0F);
		return new Dimension(Math.round(ShowUtils.dpToPx(size.width) * scale), Math.round(ShowUtils.dpToPx(size.height) * scale));
	}

	public final boolean getBoolean(String key, boolean defaultValue) {
		Object value = flags.get(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
	}

	public final void putBoolean(String key, boolean value) {
		flags.put(key, Boolean.valueOf(value));
	}
}
