/*
 * Covers the editor area with a view that takes every touch, so events do not pass to the views
 * underneath. Touches feed a GestureDetector whose only active callback is a single tap, which
 * toggles the activity's full-screen mode; all other gestures are ignored. Its height comes from
 * the activity's editor height rather than from the measure spec.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public class CalcSurfaceCoverView extends View implements GestureDetector.OnGestureListener
{
    private GestureDetector gestureDetector;

    public CalcSurfaceCoverView(Context context)
    {
        super(context);
        this.gestureDetector = new GestureDetector(context, this);
    }

    public CalcSurfaceCoverView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.gestureDetector = new GestureDetector(context, this);
    }

    public boolean onDown(MotionEvent motionEvent)
    {
        return false;
    }
    
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY)
    {
        return false;
    }
    
    public void onLongPress(MotionEvent motionEvent)
    {
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Width follows the usual default sizing, while height ignores the spec and uses the
        // editor height from the activity, which must be a CalcEditorActivity.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), ((CalcEditorActivity) getContext()).getEditorHeight());
    }
    
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY)
    {
        return false;
    }
    
    public void onShowPress(MotionEvent motionEvent)
    {
    }
    
    public boolean onSingleTapUp(MotionEvent motionEvent)
    {
        ((CalcViewerActivity) getContext()).setFullScreenMode(!((CalcViewerActivity) getContext()).isFullScreenMode());
        return true;
    }
    
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        this.gestureDetector.onTouchEvent(motionEvent);
        // Returns true for every event, consuming it even when no gesture fires.
        return true;
    }
}
