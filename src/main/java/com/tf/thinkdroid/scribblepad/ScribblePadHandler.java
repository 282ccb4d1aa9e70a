package com.tf.thinkdroid.scribblepad;

/**
 * The base of a screen's handler of its scribble pad, the free drawing layer over its document:
 * a screen that offers free drawing gives its own handler, the others none.
 */
public class ScribblePadHandler {
}
