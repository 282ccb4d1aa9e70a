package com.tf.thinkdroid.recognize;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.recognize.Constants._ShapeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Told the shape a drawn stroke was recognized as.
 */
public interface ShapeListener {

    /**
     * @param text the recognizer's name for the shape
     * @param candidates other readings of the stroke, or null
     * @param shapeType the shape
     * @param center the centre of a circle or ellipse (the stroke's start otherwise)
     * @param radiusY the vertical radius of a circle or ellipse
     * @param radiusX the horizontal radius of a circle or ellipse
     * @param bounds the bounds of a circle or ellipse, or null
     * @param angle the shape's tilt in degrees
     * @param path the shape as a path to draw, or null; reset once this returns
     * @param revision the recognizer's count of its results
     * @param points the stroke's points (PointF)
     */
    void onShapePerformed(String text, List candidates, _ShapeType shapeType, PointF center,
            float radiusY, float radiusX, RectF bounds, float angle, Path path, int revision, ArrayList points);
}
