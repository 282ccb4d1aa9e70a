package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A tracker drawn over a view as a drawable: it holds its target, tells its listener when the
 * target changes, and draws itself again.
 */
public abstract class TrackSelection extends Drawable implements Track {

	protected final Context context;
	private Object target;
	private TargetChangeListener targetChangeListener;

	public TrackSelection(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public Object getTarget() {
		return target;
	}

	@Override
	public void setTarget(Object target) {
		Object oldTarget = this.target;
		this.target = target;
		if (oldTarget != target) {
			onTargetChanged(oldTarget, target);
		}
		invalidateSelf();
	}

	public void setTargetChangeListener(TargetChangeListener listener) {
		this.targetChangeListener = listener;
	}

	public TargetChangeListener getTargetChangeListener() {
		return targetChangeListener;
	}

	/** Tells the listener; subclasses lay themselves out for the new target first. */
	protected void onTargetChanged(Object oldTarget, Object newTarget) {
		if (targetChangeListener != null) {
			targetChangeListener.onTargetChange(oldTarget, newTarget);
		}
	}

	@Override
	public void onLayout() {
		invalidateSelf();
	}

	@Override
	public void resetTracker() {
	}

	/** Whether the touch falls on this tracker's target. */
	public boolean hitTest(MotionEvent event) {
		return false;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
