package com.tf.thinkdroid.calcchart.view.data;

/**
 * A position along a sheet's columns: the index and the offset in pixels into it.
 */
public class HorizontalPosition extends ScrollPosition {
}
