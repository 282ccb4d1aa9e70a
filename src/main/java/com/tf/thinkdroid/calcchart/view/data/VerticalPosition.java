package com.tf.thinkdroid.calcchart.view.data;

/**
 * A position along a sheet's rows: the index and the offset in pixels into it.
 */
public class VerticalPosition extends ScrollPosition {
}
