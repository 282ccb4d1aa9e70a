package com.tf.thinkdroid.calcchart.view.data;

/**
 * A position along a sheet's columns, where a drawn block of columns starts.
 */
public class ColumnPosition extends ScrollPosition {
}
