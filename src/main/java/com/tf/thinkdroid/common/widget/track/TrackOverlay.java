package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A frame drawn over a page in the flowing page view around the tracked target, at bounds given
 * in the view's content coordinates.
 */
public class TrackOverlay extends TrackSelection {

	private final RectF bounds = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TrackOverlay(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public void setTarget(Object target, RectF bounds) {
		if (bounds == null) {
			this.bounds.setEmpty();
		} else {
			this.bounds.set(bounds);
		}
		setTarget(target);
	}

	public RectF getTargetBounds() {
		return bounds;
	}

	@Override
	public void draw(Canvas canvas) {
		if (getTarget() != null && !bounds.isEmpty()) {
			canvas.drawRect(bounds, paint);
		}
	}
}
