package com.tf.cvcalc.doc;

/**
 * An object a host control shape holds that is kept apart from the shape and found by the shape's
 * id (a word processor's chart, which its engine knows only by the shape).
 */
public interface HostControl extends ShapeControl {
}
