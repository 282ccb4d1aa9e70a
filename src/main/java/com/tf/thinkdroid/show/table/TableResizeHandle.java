package com.tf.thinkdroid.show.table;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.awt.Rectangle;

/**
 * The handle on the right border (column mode) or the bottom border of the selected cells, dragged
 * to make the column wider or the row taller. Positions are view pixels.
 */
public class TableResizeHandle {

	final boolean columnMode;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x = -1;
	private float y = -1;
	private boolean dragging;
	private float start;
	private float current;

	public TableResizeHandle(boolean columnMode, float density) {
		this.columnMode = columnMode;
		this.radius = 10 * density;
		paint.setColor(0xff41bddc);
		paint.setStrokeWidth(density);
	}

	/** Puts the handle at the view point (the middle of the border). */
	final void place(float x, float y) {
		this.x = x;
		this.y = y;
	}

	final boolean isHit(MotionEvent event) {
		if (x < 0 || y < 0) {
			return false;
		}
		float dx = event.getX() - x;
		float dy = event.getY() - y;
		return dx * dx + dy * dy <= radius * radius * 2;
	}

	final void start(MotionEvent event) {
		dragging = true;
		start = columnMode ? event.getX() : event.getY();
		current = start;
	}

	/** Follows the finger while the handle is dragged; answers whether it is. */
	public boolean onMove(MotionEvent event) {
		if (!dragging) {
			return false;
		}
		current = columnMode ? event.getX() : event.getY();
		return true;
	}

	/** How far the border was dragged, in view pixels. */
	public float getDelta() {
		return dragging ? current - start : 0;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void reset(MotionEvent event) {
		dragging = false;
		start = 0;
		current = 0;
	}

	/**
	 * Draws the handle, and while it is dragged the border's new place across the table (the
	 * table's bounds in unzoomed pixels).
	 */
	public void draw(Canvas canvas, Rectangle table, float zoom) {
		if (x < 0 || y < 0) {
			return;
		}
		float delta = getDelta();
		if (dragging && table != null) {
			paint.setStyle(Paint.Style.STROKE);
			if (columnMode) {
				canvas.drawLine(x + delta, table.y * zoom, x + delta, (table.y + table.height) * zoom, paint);
			} else {
				canvas.drawLine(table.x * zoom, y + delta, (table.x + table.width) * zoom, y + delta, paint);
			}
		}
		float cx = columnMode ? x + delta : x;
		float cy = columnMode ? y : y + delta;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, radius / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff41bddc);
		canvas.drawCircle(cx, cy, radius / 2, paint);
	}
}
