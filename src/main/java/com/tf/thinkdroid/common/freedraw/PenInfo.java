package com.tf.thinkdroid.common.freedraw;

import android.graphics.Paint;

/**
 * The settings one pen type keeps for itself: colour, width and line cap.
 */
public final class PenInfo {
    int color;
    float width;
    Paint.Cap cap;

    public PenInfo(int color, float width, Paint.Cap cap) {
        this.color = color;
        this.width = width;
        this.cap = cap;
    }
}
