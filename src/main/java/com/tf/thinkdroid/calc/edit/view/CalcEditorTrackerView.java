package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.CalcTrackerView;
import com.tf.thinkdroid.common.widget.track.TrackListener;

/**
 * A tracker View that can choose whether to draw or not.
 */
public class CalcEditorTrackerView extends CalcTrackerView {
	
	/** the flag whether this view is enable to draw it self or not */
	public boolean enableDrawTracker;

	/**
	 * The tracker starts out drawn; only setEnableDrawTracker turns it off.
	 */
	public CalcEditorTrackerView(Context context) {
		super(context);		
		this.enableDrawTracker = true;
	}

	
	
	@Override
	public void draw(Canvas canvas) {
		// While disabled the whole view draws nothing, tracker handles included.
		if (this.enableDrawTracker) {
			super.draw(canvas);
		}
	}

	
	/**
	 * Sets whether this view can draw itself or not
	 * @param enableDrawTracker the flag whether this view can draw itself or not
	 */
	public void setEnableDrawTracker(boolean enableDrawTracker) {
		// Acts only on a real change, so repeated calls cost no filter change or redraw.
		if (this.enableDrawTracker != enableDrawTracker) {
			this.enableDrawTracker = enableDrawTracker;
		

			if (this.enableDrawTracker) {
				this.trackerDrawable.clearColorFilter();
			} else {
				// The CLEAR filter also blanks the tracker drawable itself, and clearColorFilter
				// above undoes it.
				this.trackerDrawable.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
			this.invalidate();
		}
	}
	
	
	@Override
	public void setShapeBoundsAdapter(TrackListener api) {		
		// The context must be a CalcEditorActivity or the cast fails. A null adapter removes the
		// tracker.
		if (api != null) {
			final Context context = this.getContext();
						
			int touchPitch = (int) context.getResources().getDimension(R.dimen.calc_edit_touch_pitch);

			ShapeEditTracker shapeEditTracker = new ShapeEditTracker((CalcEditorActivity) context, api, touchPitch);
			// The tracker receives its own target-change events.
			shapeEditTracker.setTargetChangeListener(shapeEditTracker);

			this.setTracker(shapeEditTracker);
		} else {
			this.setTracker(null);
		}
	}
}
