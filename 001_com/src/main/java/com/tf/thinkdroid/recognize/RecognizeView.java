package com.tf.thinkdroid.recognize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.recognize.Constants.RecognizeType;
import com.tf.thinkdroid.recognize.Constants._ShapeType;

import java.util.ArrayList;

/**
 * A transparent view laid over a page that the pen draws on. It draws each stroke as it is made
 * and, when the stroke ends, tells the listener what it was taken for. No shape or gesture
 * recognizer engine is in this build, so in the shape modes every stroke is told as a free stroke
 * (S_UNKNOWN) with its path; the other modes tell nothing.
 *
 * The public shape fields hold the pen; call {@link #updatePaint()} after changing them.
 */
public class RecognizeView extends View {

    public float shapeWidth = 5;
    public Paint.Cap shapeEndType = Paint.Cap.ROUND;
    public int shapeColor = Color.BLACK;
    public int shapeOpacity = 0xFF;

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final ArrayList points = new ArrayList();
    private GestureListener listener;
    private RecognizeTouchListener touchListener;
    private RecognizeType type = RecognizeType.RECOG_NONE;
    private boolean outline = true;
    private boolean recognizeDisabled;
    private boolean drawing;
    private int revision;
    private float lastX, lastY;

    public RecognizeView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        updatePaint();
    }

    public void setRecognizeListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setRecognizeTouchListener(RecognizeTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setRecognizeViewType(RecognizeType type) {
        this.type = type;
        path.reset();
        points.clear();
        invalidate();
    }

    /** Whether the last stroke stays drawn after it is told (until the next stroke starts). */
    public void setEnableOutline(boolean enable) {
        outline = enable;
    }

    /** With recognition off every stroke is told as a free stroke. */
    public void setDisableRecognize(boolean disable) {
        recognizeDisabled = disable;
    }

    /** Applies the shape fields to the pen; the opacity is set after the colour, which carries one too. */
    public void updatePaint() {
        paint.setStrokeCap(shapeEndType);
        paint.setColor(shapeColor);
        paint.setAlpha(shapeOpacity);
        paint.setStrokeWidth(shapeWidth);
    }

    public Paint getPaint() {
        return paint;
    }

    /** The stroke being drawn, or the one being told to the listener. */
    public Path getPath() {
        return path;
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
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            path.reset();
            points.clear();
            path.moveTo(x, y);
            points.add(new PointF(x, y));
            lastX = x;
            lastY = y;
            drawing = true;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!drawing) {
                return false;
            }
            // each segment ends halfway to the new point, with the last point as control point
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            points.add(new PointF(x, y));
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!drawing) {
                return false;
            }
            drawing = false;
            path.lineTo(x, y);
            points.add(new PointF(x, y));
            endStroke();
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    private void endStroke() {
        boolean shapeMode = type == RecognizeType.RECOG_SHAPE || type == RecognizeType.RECOG_SHAPE_NOTE
                || type == RecognizeType.RECOG_SHAPE_NOTE_GPATH;
        if (listener != null && (shapeMode || recognizeDisabled)) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            PointF start = (PointF) points.get(0);
            listener.onShapePerformed(null, null, _ShapeType.S_UNKNOWN, start, bounds.height() / 2,
                    bounds.width() / 2, bounds, 0, path, ++revision, new ArrayList(points));
        }
        if (!outline) {
            path.reset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /** Lets go of the listeners and the stroke; the view draws nothing more. */
    public void release() {
        listener = null;
        touchListener = null;
        drawing = false;
        path.reset();
        points.clear();
    }
}
