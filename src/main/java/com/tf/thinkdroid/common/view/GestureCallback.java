package com.tf.thinkdroid.common.view;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

/**
 * The gestures a view takes from its {@link GestureHandler}: the taps, scrolls, flings and long
 * presses, and the pinch zoom.
 */
public interface GestureCallback extends GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
}
