package com.tf.thinkdroid.common.view;

/**
 * The base of the screens' gesture views: the objects that take a screen's pointer, key and pen
 * input in one of its modes (e.g. the slide show's laser pointer).
 */
public abstract class GestureView {
}
