package com.tf.thinkdroid.common.widget;

/**
 * Told when the Find Bar's keyword field gains or loses focus: the focus listener under the name
 * the presentation screens use.
 */
public interface OnEditTextFocusListener extends OnFocusChangedListener {
}
