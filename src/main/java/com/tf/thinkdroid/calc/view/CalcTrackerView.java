package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;
import com.tf.thinkdroid.common.widget.track.TrackListener;
import com.tf.thinkdroid.common.widget.track.TrackSelection;

/**
 * The view over a sheet pane that draws its shape tracker (the frames and handles of the selected
 * shapes); the tracker is a drawable told by the pane's bounds adapter where the shapes are.
 */
public class CalcTrackerView extends View {

	/** The tracker this view draws; null when the pane tracks no shapes. */
	protected TrackSelection trackerDrawable;

	public CalcTrackerView(Context context) {
		super(context);
	}

	/**
	 * Makes the tracker of the adapter, which places the shapes and takes the user's moves and
	 * resizes; null removes the tracker.
	 */
	public void setShapeBoundsAdapter(TrackListener adapter) {
		if (adapter == null) {
			setTracker(null);
		} else {
			int touchPitch = (int) getResources().getDimension(R.dimen.calc_edit_touch_pitch);
			setTracker(new TrackBoundsView(getContext(), adapter, touchPitch));
		}
	}

	public void setTracker(TrackSelection tracker) {
		if (trackerDrawable != null) {
			trackerDrawable.setCallback(null);
		}
		trackerDrawable = tracker;
		if (tracker != null) {
			tracker.setCallback(this);
		}
		invalidate();
	}

	public TrackSelection getShapeTracker() {
		return trackerDrawable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (trackerDrawable != null) {
			trackerDrawable.draw(canvas);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == trackerDrawable || super.verifyDrawable(who);
	}
}
