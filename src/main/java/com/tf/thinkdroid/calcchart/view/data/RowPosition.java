package com.tf.thinkdroid.calcchart.view.data;

/**
 * A position along a sheet's rows, where a drawn block of rows starts.
 */
public class RowPosition extends RowScrollPosition {
}
