package com.tf.thinkdroid.show.table;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * The handle at the bottom-right corner of the selected cells, dragged to stretch the selection
 * over more cells. {@link #target} is the selection being stretched; the touch is -1, -1 while no
 * drag runs.
 */
public class TableResizer {

	public final CellSelection target;
	public float touchX = -1;
	public float touchY = -1;
	public final Bitmap handleBitmap;
	public final float bitmapOffsetX;
	public final float bitmapOffsetY;
	public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public TableResizer(CellSelection target, float density) {
		this.target = target;
		int size = Math.max(8, Math.round(16 * density));
		handleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(handleBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff41bddc);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(size / 2f, size / 2f, size / 4f, paint);
		bitmapOffsetX = size / 2f;
		bitmapOffsetY = size / 2f;
	}

	/** Whether the touch is on the handle of the selection drawn at the scale. */
	public boolean isOnHandle(MotionEvent event, float scale, ArrayList selectedCells) {
		Rectangle2D bounds = ShowTableUtils.getSelectionBounds(selectedCells);
		if (bounds == null) {
			return false;
		}
		float hx = (float) (bounds.getMaxX() * scale);
		float hy = (float) (bounds.getMaxY() * scale);
		float r = Math.max(bitmapOffsetX, bitmapOffsetY) * 1.5f;
		float dx = event.getX() - hx;
		float dy = event.getY() - hy;
		return dx * dx + dy * dy <= r * r;
	}
}
