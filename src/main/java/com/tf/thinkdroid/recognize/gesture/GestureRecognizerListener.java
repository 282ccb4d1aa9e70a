package com.tf.thinkdroid.recognize.gesture;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants.GestureType;

import java.util.ArrayList;
import java.util.List;

/**
 * Told the gesture the gesture recognizer found in the strokes.
 */
public interface GestureRecognizerListener {

    /**
     * @param recogRes the recognizer's name for the gesture
     * @param candidate other readings, or null
     * @param type the gesture
     * @param ptBoundMin the top left of the strokes' bounds
     * @param ptBoundMax the bottom right of the strokes' bounds
     * @param nRevision the recognizer's count of its results
     * @param points the strokes' points (PointF)
     */
    void onGestureRecognized(String recogRes, List candidate, GestureType type, PointF ptBoundMin,
            PointF ptBoundMax, int nRevision, ArrayList points);
}
