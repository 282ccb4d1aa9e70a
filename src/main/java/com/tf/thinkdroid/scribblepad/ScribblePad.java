package com.tf.thinkdroid.scribblepad;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view a pen draws on. It holds the pen the next stroke is drawn with: its colour (alpha
 * included), its width and the cap of its line ends.
 */
public class ScribblePad extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScribblePad(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public ScribblePad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScribblePad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public int getLineColor() {
        return linePaint.getColor();
    }

    public void setLineWidth(float width) {
        linePaint.setStrokeWidth(width);
    }

    public float getLineWidth() {
        return linePaint.getStrokeWidth();
    }

    public void setLineCap(Paint.Cap cap) {
        linePaint.setStrokeCap(cap);
    }

    public Paint.Cap getLineCap() {
        return linePaint.getStrokeCap();
    }
}
