package com.tf.thinkdroid.common.widget;

/**
 * What a screen hands its page search to: the screen's object that finds the pages (slides) the
 * find bar's keyword is on.
 */
public interface PageFinder {
}
