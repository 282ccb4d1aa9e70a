package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The small picture of a page shown while the scroll bar is dragged, with the page's number under
 * it. The engine renders the page into the picture (WriteInterface.drawPage).
 */
public class WritePreviewView extends View {

	private static final int PREVIEW_WIDTH_DIP = 120;

	private Bitmap pageImage;
	private int page = -1;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bounds pageBounds = new Bounds();

	public WritePreviewView(Context context) {
		super(context);
	}

	public WritePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WritePreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Starts hidden; it shows when a page is asked for. */
	public void initViews() {
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
		setVisibility(View.GONE);
	}

	private WriteInterface getWriteInterface() {
		return getContext() instanceof AbstractWriteActivity ? ((AbstractWriteActivity) getContext()).getWriteInterface() : null;
	}

	/** Renders the page (0-based) and shows it. */
	public void showPage(int page) {
		WriteInterface writeInterface = getWriteInterface();
		if (writeInterface == null) {
			return;
		}
		if (page != this.page || pageImage == null) {
			int docId = ((WriteDocument) getContext()).getDocId();
			if (!writeInterface.getPageBounds(docId, page, pageBounds) || pageBounds.getWidth() <= 0) {
				return;
			}
			int width = Math.round(PREVIEW_WIDTH_DIP * getResources().getDisplayMetrics().density);
			float scale = width / (float) pageBounds.getWidth();
			int height = Math.max(1, Math.round(pageBounds.getHeight() * scale));
			recycle();
			pageImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			pageImage.eraseColor(Color.WHITE);
			writeInterface.drawPage(docId, pageImage, page, scale, 0f);
			this.page = page;
		}
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void hidePreview() {
		setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageImage == null) {
			return;
		}
		float left = (getWidth() - pageImage.getWidth()) / 2f;
		float top = (getHeight() - pageImage.getHeight() - textPaint.getTextSize() * 2) / 2f;
		canvas.drawBitmap(pageImage, left, top, null);
		canvas.drawText(String.valueOf(page + 1), getWidth() / 2f, top + pageImage.getHeight() + textPaint.getTextSize() * 1.5f, textPaint);
	}

	private void recycle() {
		if (pageImage != null) {
			pageImage.recycle();
			pageImage = null;
		}
	}

	public void destory() {
		recycle();
		page = -1;
	}
}
