package com.tf.thinkdroid.calc.view.tab;

/**
 * The view of a tab container that shows the pages opened from its tabs (the last child of the
 * container).
 */
public interface TabPageHost {
}
