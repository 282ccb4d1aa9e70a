package com.tf.thinkdroid.recognize.shape;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants._ShapeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Told the shape the shape recognizer found in a stroke.
 */
public interface ShapeRecognizerListener {

    /**
     * @param recogRes the recognizer's name for the shape
     * @param candidates other readings, or null
     * @param type the shape; S_UNKNOWN for a free stroke
     * @param circleCenter the centre of a circle or ellipse, else the stroke's start
     * @param radiusY the radius across the tilted axis (half the height for other shapes)
     * @param radiusX the radius along the tilted axis (half the width for other shapes)
     * @param tiltAngle the angle of an ellipse's x axis, in degrees from 0 to 180
     * @param nRevision the recognizer's count of its results
     * @param points the shape's points (PointF): a line's ends, the corners of a triangle or
     *        rectangle, points around a circle or ellipse, a free stroke's own points
     * @param eof whether the strokes given so far are all told
     */
    void onShapeRecognized(String recogRes, List candidates, _ShapeType type, PointF circleCenter,
            float radiusY, float radiusX, float tiltAngle, int nRevision, ArrayList points, boolean eof);
}
