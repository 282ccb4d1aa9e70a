package com.tf.thinkdroid.recognize;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants.GestureType;

import java.util.ArrayList;
import java.util.List;

/**
 * Told what the pen strokes were recognized as: an editing gesture, or a shape.
 */
public interface GestureListener extends ShapeListener {

    /**
     * @param text the recognizer's name for the gesture
     * @param candidates other readings of the strokes, or null
     * @param gestureType the gesture
     * @param start the top left of the gesture's bounds
     * @param end the bottom right of the gesture's bounds (x -1 when it has no end)
     * @param revision the recognizer's count of its results
     * @param points the strokes' points (PointF); the first is where the gesture acts
     */
    void onGesturePerformed(String text, List candidates, GestureType gestureType, PointF start,
            PointF end, int revision, ArrayList points);
}
