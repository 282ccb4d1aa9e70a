package com.tf.thinkdroid.show.common.concurrent;

import android.content.Context;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.view.SlidePicture;

import android.util.SparseArray;

/**
 * Renders the pictures of slides on its worker thread and keeps them by slide id: the pictures
 * shown, and the prepared ones (drawn by the secondary renderer, for animated or edited slides).
 * Both are kept in sparse arrays by slide id. An evicted picture's bitmap goes back to the screen's bitmap storage when it is available.
 */
public final class PictureLoader extends SlideLoader {

	public final SparseArray pictures = new SparseArray();

	public final SparseArray preparedPictures = new SparseArray();

	public PictureLoader(Context context, LoadSource source, LoadResultListener listener, int priority) {
		super(context, source, listener, priority);
	}

	public final Object get(int slideId) {
		return pictures.get(slideId);
	}

	public final boolean isCached(int slideId) {
		return pictures.indexOfKey(slideId) >= 0;
	}

	/** Requests the picture of the slide; available tells whether an old one may be dropped first. */
	public final void load(int slideId, boolean paused, boolean available) {
		if (available) {
			evict(slideId, false);
		}
		enqueue(slideId, paused);
	}

	/**
	 * Drops the slide's pictures; their bitmaps go back to the storage when available is set (the
	 * view no longer draws them).
	 */
	public final void evict(int slideId, boolean available) {
		SlidePicture picture = (SlidePicture) pictures.get(slideId);
		SlidePicture prepared = (SlidePicture) preparedPictures.get(slideId);
		pictures.remove(slideId);
		preparedPictures.remove(slideId);
		if (available && context instanceof ShowActivity) {
			ShowActivity activity = (ShowActivity) context;
			if (picture != null) {
				activity.getSlideShowSession().returnSlideView(picture);
			}
			if (prepared != null) {
				activity.getSlideShowSession().returnSlideView(prepared);
			}
		}
	}

	@Override
	public synchronized void clear() {
		super.clear();
		pictures.clear();
		preparedPictures.clear();
	}
}
