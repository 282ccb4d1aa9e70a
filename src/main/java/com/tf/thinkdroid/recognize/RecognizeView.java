package com.tf.thinkdroid.recognize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.recognize.Constants.RecognizeType;

/**
 * A transparent view laid over a page that the pen draws on. It hands its touches to a
 * {@link StrokeRecognizer}, draws the stroke as it is made, and the recognizer tells the listener
 * what the strokes were taken for: a shape (or a free stroke) in the shape modes, an editing gesture
 * in the gesture mode.
 *
 * The public shape fields hold the pen; call {@link #updatePaint()} after changing them.
 */
public class RecognizeView extends View {

    public float shapeWidth = 5;
    public Paint.Cap shapeEndType = Paint.Cap.ROUND;
    public int shapeColor = Color.BLACK;
    public int shapeOpacity = 0xFF;

    private final StrokeRecognizer recognizer;
    private RecognizeTouchListener touchListener;
    private boolean outline = true;
    private boolean drawing;

    public RecognizeView(Context context) {
        super(context);
        recognizer = new StrokeRecognizer(context);
        updatePaint();
    }

    public void setRecognizeListener(GestureListener listener) {
        recognizer.setListener(listener);
    }

    public void setRecognizeTouchListener(RecognizeTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setRecognizeViewType(RecognizeType type) {
        recognizer.setRecognizeType(type);
        invalidate();
    }

    /** Whether the last stroke stays drawn after it is told (until the next stroke starts). */
    public void setEnableOutline(boolean enable) {
        outline = enable;
    }

    /** With recognition off every stroke is told as a free stroke. */
    public void setDisableRecognize(boolean disable) {
        recognizer.setPaused(disable);
    }

    /** Applies the shape fields to the pen. */
    public void updatePaint() {
        recognizer.strokeCap = shapeEndType;
        recognizer.strokeColor = shapeColor;
        recognizer.strokeAlpha = shapeOpacity;
        recognizer.strokeWidth = shapeWidth;
        recognizer.updatePaint();
    }

    public Paint getPaint() {
        return recognizer.getPaint();
    }

    /** The stroke being drawn, or the one being told to the listener. */
    public Path getPath() {
        return recognizer.getStrokePath();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            if (event.getPointerCount() > 1) {
                return touchListener.onScroll(event);
            }
            if (!drawing && touchListener.onTouch(event)) {
                return false;
            }
        }
        int action = event.getActionMasked();
        if (!drawing && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        drawing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        recognizer.onTouchEvent(event);
        if (!drawing && !outline) {
            getPath().reset();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(getPath(), getPaint());
    }

    /** Lets go of the listeners, the recognizers and the stroke; the view draws nothing more. */
    public void release() {
        recognizer.setListener(null);
        recognizer.destroyRecognizers();
        touchListener = null;
        drawing = false;
        getPath().reset();
    }
}
