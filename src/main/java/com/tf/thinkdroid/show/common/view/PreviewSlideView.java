package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.view.SlidePicture;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * The strip of slide previews beside the slide being edited: the slides are drawn side by side at
 * the strip's height, the current one first in view once positioned. The visible range
 * (firstVisible..lastVisible) tells the bitmap storage which pictures are still in use.
 */
public class PreviewSlideView extends View {

	private static final int GAP = 8;

	private final ShowActivity activity;

	private final Paint framePaint = new Paint();

	private final Rect slideRect = new Rect();

	public int firstVisible = -1;

	public int lastVisible = -1;

	/** Width over height of a slide. */
	private float aspectRatio = 4f / 3f;

	/** Whether the strip scrolls to the current slide on the next layout. */
	private boolean positioning = false;

	private int offset = 0;

	public PreviewSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (ShowActivity) context;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xff8c8c8c);
	}

	/** Takes the slide's width over height from the open document. */
	public final void updateAspectRatio() {
		DocumentHolder holder = getHolder();
		if (holder != null) {
			Dimension size = holder.getSlideSize(1.0f);
			if (size.width > 0 && size.height > 0) {
				aspectRatio = size.width / (float) size.height;
			}
		}
		requestLayout();
	}

	/** The strip scrolls to the current slide on its next layout. */
	public final void setPositioning() {
		positioning = true;
	}

	public final void resetPositioning() {
		positioning = false;
	}

	/** Requests the pictures of the slide at the position and of those in view around it. */
	public final void preloadSlides(int position) {
		DocumentHolder holder = getHolder();
		if (holder == null) {
			return;
		}
		SlideViewManager manager = activity.getSlideRenderer();
		ArrayList ids = new ArrayList();
		int count = holder.getSlideCount();
		int visible = Math.max(getVisibleCount(), 1);
		for (int i = Math.max(position, 0); i < Math.min(position + visible, count); i++) {
			ids.add(Integer.valueOf(holder.getSlideId(i)));
		}
		manager.preloadSlides(ids);
	}

	/** Draws again after the slides between the positions changed (-1, -1: all of them). */
	public final void update(int from, int to) {
		if (from == -1 || to == -1 || (to >= firstVisible && from <= lastVisible)) {
			invalidate();
		}
	}

	/** Whether the slide at the position is in view. */
	public final boolean isSlideVisible(int index) {
		return index >= firstVisible && index <= lastVisible && firstVisible != -1;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (positioning && activity.getSlideShowModel() != null) {
			offset = activity.getSlideShowModel().position * (getSlotWidth() + GAP);
			positioning = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DocumentHolder holder = getHolder();
		if (holder == null || getHeight() == 0) {
			return;
		}
		SlideViewManager manager = activity.getSlideRenderer();
		int slot = getSlotWidth();
		int count = holder.getSlideCount();
		firstVisible = Math.min(offset / (slot + GAP), Math.max(count - 1, 0));
		lastVisible = Math.min(firstVisible + getVisibleCount() - 1, count - 1);
		for (int i = firstVisible; i <= lastVisible && i >= 0; i++) {
			int x = i * (slot + GAP) - offset;
			slideRect.set(x, 0, x + slot, getHeight());
			SlidePicture picture = manager.getPicture(holder.getSlideId(i));
			Picture drawing = picture == null ? null : picture.getPicture();
			if (drawing != null) {
				canvas.drawPicture(drawing, slideRect);
			}
			canvas.drawRect(slideRect, framePaint);
		}
	}

	private int getSlotWidth() {
		return Math.max(Math.round(getHeight() * aspectRatio), 1);
	}

	private int getVisibleCount() {
		return getWidth() / (getSlotWidth() + GAP) + 1;
	}

	private DocumentHolder getHolder() {
		return activity.getSlideShowModel() == null ? null
				: activity.getSlideShowModel().getDocumentRef().holder;
	}
}
