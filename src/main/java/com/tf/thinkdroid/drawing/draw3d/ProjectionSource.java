package com.tf.thinkdroid.drawing.draw3d;

import com.tf.drawing.geom3d.ViewVolume;

import java.util.List;

/**
 * The camera of a 3D shape: the space it shows of the contours drawn.
 */
public interface ProjectionSource {

    ViewVolume computeBounds(List models);
}
