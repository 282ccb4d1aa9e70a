package com.tf.drawing.vml;

/**
 * Something made of path segments.
 */
public interface PathSource {

    PathSegment[] getSegments();
}
