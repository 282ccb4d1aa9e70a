package com.tf.thinkdroid.show;

import android.view.MotionEvent;

import com.tf.thinkdroid.common.sensor.RearGestureDetector;

/**
 * Maps rear-panel fling directions to overlay fling codes: up 1, down 2, left 3, right 4. Each
 * method returns whatever handleFling reports.
 */
final class ShowAddOnFunctionALCHelper$2
        implements RearGestureDetector.OnFlingListener
{
    final ShowAddOnFunctionALCHelper helper;

    ShowAddOnFunctionALCHelper$2(ShowAddOnFunctionALCHelper showaddonfunctionalchelper)
    {
        helper = showaddonfunctionalchelper;
    }

    public final boolean onFlingDown(MotionEvent motionevent, MotionEvent motionevent1, float f)
    {
        return helper.mShowActivity.getOverlayHelper().handleFling(2);
    }

    public final boolean onFlingLeft(MotionEvent motionevent, MotionEvent motionevent1, float f)
    {
        return helper.mShowActivity.getOverlayHelper().handleFling(3);
    }

    public final boolean onFlingRight(MotionEvent motionevent, MotionEvent motionevent1, float f)
    {
        return helper.mShowActivity.getOverlayHelper().handleFling(4);
    }

    public final boolean onFlingUp(MotionEvent motionevent, MotionEvent motionevent1, float f)
    {
        return helper.mShowActivity.getOverlayHelper().handleFling(1);
    }
}
