package com.tf.thinkdroid.common.widget;

/**
 * Callback held by the finder view and checked when the clear button is clicked.
 */
public interface FinderCallback {}
