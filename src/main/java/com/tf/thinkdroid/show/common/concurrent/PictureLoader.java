package com.tf.thinkdroid.show.common.concurrent;

import android.content.Context;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.view.SlidePicture;

import android.util.SparseArray;

/**
 * Renders the pictures of slides on its worker thread and keeps them by slide id: the pictures
 * shown, and the prepared ones (drawn by the secondary renderer, for animated or edited slides).
 * Both are kept in sparse arrays by slide id. An evicted picture goes back to the screen's pool.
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
	 * Drops the slide's pictures; they go back to the screen's pool (the pool holds a fixed number,
	 * and no view draws a dropped picture: the slide view draws the slide itself).
	 */
	public final void evict(int slideId, boolean available) {
		release((SlidePicture) pictures.get(slideId));
		release((SlidePicture) preparedPictures.get(slideId));
		pictures.remove(slideId);
		preparedPictures.remove(slideId);
	}

	@Override
	public synchronized void clear() {
		super.clear();
		for (int i = 0; i < pictures.size(); i++) {
			release((SlidePicture) pictures.valueAt(i));
		}
		for (int i = 0; i < preparedPictures.size(); i++) {
			release((SlidePicture) preparedPictures.valueAt(i));
		}
		pictures.clear();
		preparedPictures.clear();
	}

	private void release(SlidePicture picture) {
		if (picture != null && context instanceof ShowActivity) {
			((ShowActivity) context).getSlideShowSession().returnSlideView(picture);
		}
	}
}
