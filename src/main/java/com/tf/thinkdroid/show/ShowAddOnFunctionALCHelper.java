package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import android.view.MotionEvent;

/**
 * The presentation screens' lifecycle helper with the device add-ons: a fling on the rear touch
 * pad turns the slide (its listener, {@code RearFlingToSlideGesture}, hands the fling to the
 * screen's slide gestures).
 */
public class ShowAddOnFunctionALCHelper extends AddOnFunctionALCHelper {

	final ShowActivity mShowActivity;

	public ShowAddOnFunctionALCHelper(ShowActivity activity) {
		super(activity, null);
		mShowActivity = activity;
	}

	@Override
	protected RearGestureDetector.OnFlingListener createOnFlingListener() {
		return new RearFlingToSlideGesture(this);
	}

	/**
	 * Maps rear-panel fling directions to overlay fling codes: up 1, down 2, left 3, right 4. Each
	 * method returns whatever handleFling reports.
	 */
	static final class RearFlingToSlideGesture
			implements RearGestureDetector.OnFlingListener
	{
		final ShowAddOnFunctionALCHelper helper;

		RearFlingToSlideGesture(ShowAddOnFunctionALCHelper helper)
		{
			this.helper = helper;
		}

		public final boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocity)
		{
			return helper.mShowActivity.getOverlayHelper().handleFling(2);
		}

		public final boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocity)
		{
			return helper.mShowActivity.getOverlayHelper().handleFling(3);
		}

		public final boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocity)
		{
			return helper.mShowActivity.getOverlayHelper().handleFling(4);
		}

		public final boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocity)
		{
			return helper.mShowActivity.getOverlayHelper().handleFling(1);
		}
	}
}
