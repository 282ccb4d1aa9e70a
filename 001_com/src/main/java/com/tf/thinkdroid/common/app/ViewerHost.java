package com.tf.thinkdroid.common.app;

/**
 * A screen that shows a document of one of the program's viewers (word processor, PDF, HWP,
 * chart grid): the launcher and the shared helpers tell the viewers by it.
 */
public interface ViewerHost {
}
