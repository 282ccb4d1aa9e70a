package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor's print preview: one whole page at a time, fitted into the view on a grey ground. A
 * tap on the right half shows the next page, on the left half the previous one. The engine renders
 * the page (WriteInterface.drawPage).
 */
public class WritePrintPreviewView extends View {

	private AbstractWriteActivity activity;
	private boolean fromCurrentPage;
	private boolean active;
	private int page;
	private Bitmap pageImage;
	private int renderedPage = -1;
	private final Bounds pageBounds = new Bounds();

	public WritePrintPreviewView(Context context) {
		super(context);
	}

	public WritePrintPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WritePrintPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Ties the preview to the activity's document; with fromCurrentPage it starts at the page
	 * shown in the editor, else at the first page.
	 */
	public void initViews(AbstractWriteActivity activity, boolean fromCurrentPage) {
		this.activity = activity;
		this.fromCurrentPage = fromCurrentPage;
		this.renderedPage = -1;
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active && activity != null) {
			page = fromCurrentPage ? Math.max(0, activity.getWriteInterface().getCurrentPage(activity.getDocId())) : 0;
		}
		invalidate();
	}

	/** Shows the page (0-based), kept within the document's pages. */
	public void setPage(int page) {
		int count = activity.getWriteInterface().getTotalPageCount(activity.getDocId());
		this.page = Math.max(0, Math.min(count - 1, page));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!active || activity == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			setPage(event.getX() < getWidth() / 2f ? page - 1 : page + 1);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFF808080);
		if (!active || activity == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		int docId = activity.getDocId();
		if (renderedPage != page || pageImage == null) {
			if (!activity.getWriteInterface().getPageBounds(docId, page, pageBounds)
					|| pageBounds.getWidth() <= 0 || pageBounds.getHeight() <= 0) {
				return;
			}
			float scale = Math.min(getWidth() * 0.9f / pageBounds.getWidth(), getHeight() * 0.9f / pageBounds.getHeight());
			int width = Math.max(1, Math.round(pageBounds.getWidth() * scale));
			int height = Math.max(1, Math.round(pageBounds.getHeight() * scale));
			recycle();
			pageImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			pageImage.eraseColor(Color.WHITE);
			activity.getWriteInterface().drawPage(docId, pageImage, page, scale, 0f);
			renderedPage = page;
		}
		canvas.drawBitmap(pageImage, (getWidth() - pageImage.getWidth()) / 2f, (getHeight() - pageImage.getHeight()) / 2f, null);
	}

	private void recycle() {
		if (pageImage != null) {
			pageImage.recycle();
			pageImage = null;
		}
	}

	public void destory() {
		active = false;
		recycle();
		renderedPage = -1;
		activity = null;
	}
}
